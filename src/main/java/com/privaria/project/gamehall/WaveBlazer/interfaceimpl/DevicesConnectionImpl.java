/*
 * Wraps a connection result in a Message for the page's handler.
 */
package com.privaria.project.gamehall.WaveBlazer.interfaceimpl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privaria.project.gamehall.WaveBlazer.interfaces.IDevicesConnection;

/**
 * Passes a connection result to a device manager page's handler as "wificonnectionstate".
 */
public class DevicesConnectionImpl implements IDevicesConnection {

	private static final String WIFICONNECTIONSTATE = "wificonnectionstate";

	private Handler handler;

	public DevicesConnectionImpl(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void notifyStatus(boolean hasConnected) {
		// what stays 0; the handler reads the result from the data bundle under the key above.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean(WIFICONNECTIONSTATE, hasConnected);
		message.setData(bundle);
		// Sent from the caller's thread and handled on the handler's looper.
		handler.sendMessage(message);
	}
}
