/*
 * Answers Bluetooth pairing requests for phones the hall already tracks: on the system
 * pairing-request broadcast it looks up the device address in ConnectManager's current device map
 * and, for a match, passes a fixed PIN to ClsUtils.setPin, calls ClsUtils.createBond, then aborts
 * the broadcast.
 */
package com.privaria.project.gamehall.WaveBlazer.broadcast;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBean;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.connection.bluetooth.ClsUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.Map;

public class BluetoothPairingRequest extends BroadcastReceiver {
	private static final String TAG = BluetoothPairingRequest.class
			.getSimpleName();
	private static final boolean DBG = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.d(DBG, TAG, "lorin>>" + intent.getAction());
		if (intent.getAction().equals(
				"android.bluetooth.device.action.PAIRING_REQUEST")) {
			BluetoothDevice btDevice = intent
					.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			// Only a phone the player asked the hall to connect is answered; any other request
			// goes on to the system's own prompt.
			Map<String, MobileJoysticksBean> devices = ConnectManager.nowDevicesMap();
			if (devices == null || !devices.containsKey(btDevice.getAddress())) {
				return;
			}
			try {
				// The PIN is set before the bond call, and abortBroadcast runs only if both calls
				// return without throwing; on an exception the broadcast carries on untouched.
				ClsUtils.setPin(btDevice.getClass(), btDevice, "28668466");
				ClsUtils.createBond(btDevice.getClass(), btDevice);
				abortBroadcast();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
