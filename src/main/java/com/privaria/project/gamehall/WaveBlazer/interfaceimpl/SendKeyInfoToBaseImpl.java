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
	 * keyCode: scan code; status: 1 or 2 down, 0 up; packageName: the front package, not needed by
	 * the driver.
	 */
	@Override
	public void sendKeyInfoMethod(int keyCode, int status, int type, int deviceId, String packageName) {
		int ret = keyBoardParseJni.sendKeyInfo(keyCode, status, type, deviceId);
		LOG.d(DBG, TAG, "sendKeyInfo(" + keyCode + ", " + status + ", " + type + ", " + deviceId + ") = " + ret);
	}
}
