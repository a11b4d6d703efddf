package com.privaria.project.gamehall.WaveBlazer.bean;

/**
 * One buy record (buy_list), filled field by field by PayInfo.getBuyList.
 */
public class BuyList {

	public String log_id;
	public String order_id;
	public double order_amount;
	public String order_type;
	public int is_paid;

}
