package com.privaria.project.gamehall.WaveBlazer.interfaces;

public interface ISendKeyInfo {

	/**
	 * Carries a key code, a status, the event type and device id, and the package in front.
	 */
	void sendKeyInfoMethod(int keyCode, int status, int type,
			int deviceId, String packageName);

}
