package com.privaria.project.gamehall.WaveBlazer.interfaces;

public interface ISendKeyInfo {

	/**
	 * Carries a key code, a status and two extra int values for deviceId.
	 */
	void sendKeyInfoMethod(int keyCode, int status, int singalArr0,
			int singalArr1, String deviceId);

}
