package com.privaria.project.gamehall.WaveBlazer.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks that the payment app, which takes the recharge orders, is installed.
 */
public class MobileSecurePayHelper {

	/** Package of the payment app. */
	public static final String PAY_PACKAGE = "com.alipay.android.app";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/** True if the payment app is installed. */
	public boolean detectMobile_sp() {
		try {
			mContext.getPackageManager().getPackageInfo(PAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
