package com.privaria.project.gamehall.WaveBlazer.bean;

import java.util.Date;

/**
 * One item of the user's paid list (getpaidlist): a game list item plus the time it was paid.
 */
public class PaidGameListBean extends GameListBean {

	private Date goodspaytime;

	public Date getGoodspaytime() {
		return goodspaytime;
	}

	public void setGoodspaytime(Date goodspaytime) {
		this.goodspaytime = goodspaytime;
	}

}
