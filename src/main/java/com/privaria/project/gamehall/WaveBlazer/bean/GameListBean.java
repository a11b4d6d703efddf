package com.privaria.project.gamehall.WaveBlazer.bean;

/**
 * One item of a server game list (getgamelist): the item id attribute and the goods fields, all
 * kept as the text the XML carries.
 */
public class GameListBean {

	private String itemid;
	private String goodsid;
	private String goodsname;
	private String goodsimagex1;
	private String goodsimagex2;
	private String goodsdetailurl;

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodsimagex1() {
		return goodsimagex1;
	}

	public void setGoodsimagex1(String goodsimagex1) {
		this.goodsimagex1 = goodsimagex1;
	}

	public String getGoodsimagex2() {
		return goodsimagex2;
	}

	public void setGoodsimagex2(String goodsimagex2) {
		this.goodsimagex2 = goodsimagex2;
	}

	public String getGoodsdetailurl() {
		return goodsdetailurl;
	}

	public void setGoodsdetailurl(String goodsdetailurl) {
		this.goodsdetailurl = goodsdetailurl;
	}

}
