/*
 * Holds a signed order string with its trade number and amount.
 */
package com.privaria.project.gamehall.WaveBlazer.alipay.station;

public class OrderInfo {
	public String orderStr;
	public String outTradeno;
	public double money;
}
