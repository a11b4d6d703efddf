package com.privaria.project.gamehall.WaveBlazer.interfaceimpl;

import com.andlisoft.station.jni.KeyBoardParseJni;
import com.privaria.project.gamehall.WaveBlazer.interfaces.ISendKeyInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

/**
 * Injects keys through the keyboard driver (used while the driver library is loaded).
 */
public class SendKeyInfoToBaseImpl implements ISendKeyInfo {

	private static final boolean DBG = true;
	private static final String TAG = "SendKeyInfoToBaseImpl";

	private KeyBoardParseJni keyBoardParseJni;

	public SendKeyInfoToBaseImpl(KeyBoardParseJni keyBoardParseJni) {
		this.keyBoardParseJni = keyBoardParseJni;
	}

	/**
	 * keyCode: scan code; status: 1 or 2 down, 0 up; singalArr0: type; singalArr1: device id;
	 * deviceId: the front package, not needed by the driver.
	 */
	@Override
	public void sendKeyInfoMethod(int keyCode, int status, int singalArr0, int singalArr1, String deviceId) {
		int ret = keyBoardParseJni.sendKeyInfo(keyCode, status, singalArr0, singalArr1);
		LOG.d(DBG, TAG, "sendKeyInfo(" + keyCode + ", " + status + ", " + singalArr0 + ", " + singalArr1 + ") = " + ret);
	}
}
