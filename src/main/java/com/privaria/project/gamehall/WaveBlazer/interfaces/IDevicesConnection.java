package com.privaria.project.gamehall.WaveBlazer.interfaces;

/**
 * Connection callback that reports only whether a device is connected.
 */
public interface IDevicesConnection {
	/**
	 * 返回手柄连接通知
	 * 
	 * @param hasConnected
	 *            是否已连接
	 */
	void notifyStatus(boolean hasConnected);

}
