/*
 * Builds the quoted, ampersand-joined order string that is signed and passed to the Alipay pay
 * call. createRechargeOrder gets a trade number, notify URL and signature from PayInfo and
 * URL-encodes the URL and the signature. It then packs the signed string, trade number and amount
 * into an OrderInfo.
 */
package com.privaria.project.gamehall.WaveBlazer.alipay.station;

import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;

import java.net.URLEncoder;

public class AlipayCreateOrderUtils {

	private static final String SUCCESS_NOTIFY_URL = "http://www.payportal.example";

	/**
	 * Each value is wrapped in double quotes with no escaping. Partner and seller get the same
	 * literal. total_fee uses Java's double-to-string, so 10 becomes "10.0".
	 */
	public static String getOrderInfo(String out_trade_no, String subject,
			String body, double total_fee, String notifyUrl) {
		String strOrderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + out_trade_no + "\"";

		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + subject + "\"";

		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + body + "\"";

		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + total_fee + "\"";

		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + notifyUrl + "\"";

		return strOrderInfo;
	}

	public static OrderInfo createRechargeOrder(Context con,
			double rechargeMoney, String userName) throws MyNetException {
		// Any MyNetException from the PayInfo calls propagates out unchanged, so the caller has to
		// handle it.
		String outTradeno = PayInfo.getRechargetOutTradeNo(con, rechargeMoney,
				userName);
		String notifyUrl = PayInfo.getRechargetNotifyUrl(con, outTradeno,
				rechargeMoney);
		// The notify URL is encoded before it goes into orderInfo, so the signature covers the
		// encoded form.
		notifyUrl = URLEncoder.encode(notifyUrl);
		String subject = con.getString(R.string.alipay_recharge_order_name);
		String body = con.getString(R.string.alipay_recharge_order_desc);
		String orderInfo = getOrderInfo(outTradeno, subject, body,
				rechargeMoney, notifyUrl);
		// 对订单做RSA 签名
		String strsign = PayInfo.getRechargetAlipaySign(con, orderInfo);
		// The signature is encoded after signing and appended outside the signed part, together
		// with the sign_type pair.
		strsign = URLEncoder.encode(strsign);

		// 完整的符合支付宝参数规范的订单信息
		String orderStr = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
				+ getSignType();
		OrderInfo order = new OrderInfo();
		order.orderStr = orderStr;
		order.outTradeno = outTradeno;
		order.money = rechargeMoney;
		return order;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private static String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
