package com.privaria.project.gamehall.WaveBlazer.interfaceimpl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectSession;
import com.privaria.project.gamehall.WaveBlazer.interfaces.IDevicesConnectState;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

/**
 * Tells the player how a phone's connection went, and announces a connected phone with the
 * connSuccess broadcast (GameDetailsActivity starts the game on it). Called from the sessions'
 * threads, so toasts are posted to the main thread.
 */
public class DevicesConnectionStateImpl implements IDevicesConnectState {

	private static final boolean DBG = true;
	private static final String TAG = "ZQ_17StationGame_DevicesConnectionStateImpl";
	private static final String CONNSUCCESS = "com.privaria.project.gamehall.WaveBlazer.connSuccess";

	private Context mContext;
	private Handler mainHandler;

	public DevicesConnectionStateImpl(Context context) {
		this.mContext = context;
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void notifyStatus(String deviceName, int state) {
		LOG.d(DBG, TAG, "device " + deviceName + " state " + ConnectSession.statusmap.get(state));
		int textId;
		switch (state) {
		case ConnectSession.STATE_CONNECTED:
			textId = R.string.deviceConnect_success;
			mContext.sendBroadcast(new Intent(CONNSUCCESS));
			break;
		case ConnectSession.STATE_FAILED:
			textId = R.string.deviceConnect_failed;
			break;
		case ConnectSession.STATE_DISCONNECT:
			textId = R.string.deviceConnect_disconnect;
			break;
		case ConnectSession.STATE_ABNORMAL:
			textId = R.string.deviceConnect_abnormal;
			break;
		default:
			// connecting: nothing to tell yet
			return;
		}

		String text = mContext.getString(textId);
		if (deviceName != null && deviceName.length() > 0) {
			text = deviceName + ": " + text;
		}
		final String toastText = text;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, toastText, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
