/*
 * Lazily created singleton. createOrder calls getOutTradeNo, discards its result and returns null.
 * getOutTradeNo returns "0.01" whatever money is.
 */
package com.privaria.project.gamehall.WaveBlazer.alipay.station;

import android.content.Context;

public class RechargeOrderFactory {
	private static RechargeOrderFactory mInstances;

	private RechargeOrderFactory() {

	}

	protected static RechargeOrderFactory getInstances() {
		if (mInstances == null) {
			mInstances = new RechargeOrderFactory();

		}
		return mInstances;
	}
	
	
	public String createOrder(Context con,double money)
	{
		getOutTradeNo(money);
		return null;
	}
	
	private String getOutTradeNo(double money)
	{
		return "0.01";
	}
}
