package com.privaria.project.gamehall.WaveBlazer.bean;

/**
 * One exchange record (Exchange_list). game_paid is the server's status of the exchange and stays
 * 0 when the reply has none.
 */
public class ExchangeList {

	public String user_id;
	public double user_money;
	public String change_time;
	public String change_desc;
	public int game_paid;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_money(double user_money) {
		this.user_money = user_money;
	}

	public void setChange_time(String change_time) {
		this.change_time = change_time;
	}

	public void setChange_desc(String change_desc) {
		this.change_desc = change_desc;
	}

	public void setGame_paid(int game_paid) {
		this.game_paid = game_paid;
	}

}
