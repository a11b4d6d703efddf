/*
 * Service whose lifetime bounds the shared mouse pointer. onCreate builds Common.mouseEventImpl
 * sized to the display, and onDestroy sets it back to null. Both swaps happen under
 * Common.MouseEventImplLock, so code holding that lock sees either a complete object or null.
 */
package com.privaria.project.gamehall.WaveBlazer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.MouseEventImpl;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

/**
 * Keeps the phone's mouse pointer: while it runs, Common.mouseEventImpl moves it over the screen
 * and turns clicks into touches.
 */
public class CustomMouseService extends Service {

	private static final boolean DBG = true;
	private static final String TAG = "ZQ_17StationGame_" + CustomMouseService.class.getSimpleName();

	public static boolean checkServiceState = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// The pixel size is read once, at creation, and handed to the pointer as its bounds.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		synchronized (Common.MouseEventImplLock) {
			Common.mouseEventImpl = new MouseEventImpl(metrics.widthPixels, metrics.heightPixels);
		}
		LOG.d(DBG, TAG, "mouse pointer on a " + metrics.widthPixels + "x" + metrics.heightPixels + " screen");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Set in onStart rather than onCreate, so the flag turns true only once a start request
		// arrives.
		checkServiceState = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		LOG.d(DBG, TAG, "onDestroy");
		synchronized (Common.MouseEventImplLock) {
			// Cleared before super.onDestroy, so callers that check for null stop using the
			// pointer.
			Common.mouseEventImpl = null;
		}
		checkServiceState = false;
		super.onDestroy();
	}
}
