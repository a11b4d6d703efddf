package com.privaria.project.gamehall.WaveBlazer.bean;

/**
 * One recharge record (chongzhi_log). The screens read the public fields; the parser fills them
 * through the setters.
 */
public class RechargeBean {

	public String user_id;
	public double user_money;
	public String change_time;
	public String change_desc;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_money(double user_money) {
		this.user_money = user_money;
	}

	public void setRecharge_time(String recharge_time) {
		this.change_time = recharge_time;
	}

	public void setRecharge_desc(String recharge_desc) {
		this.change_desc = recharge_desc;
	}

}
