package com.privaria.project.gamehall.WaveBlazer.interfaces;

/**
 * Per-device connection callback; state is an int code rather than a boolean.
 */
public interface IDevicesConnectState {
	/**
	 * 返回手柄连接通知
	 * 
	 * @param deviceName
	 *            手柄名称
	 * @param state
	 *            通知状态
	 */
	void notifyStatus(String deviceName, int state);

}
