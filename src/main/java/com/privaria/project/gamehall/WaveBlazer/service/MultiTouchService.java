/*
 * Service that owns the lifetime of Common.multiTouchImpl. The object is created in onCreate and
 * set to null in onDestroy, each time under Common.MultiTouchImplLock, the lock callers hold while
 * using it. A fresh MultiTouchImpl per creation means its finger-down state starts cleared each
 * time the service is created.
 */
package com.privaria.project.gamehall.WaveBlazer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.MultiTouchImpl;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

/**
 * While it runs, the phone's touches reach the screen through Common.multiTouchImpl.
 */
public class MultiTouchService extends Service {

	private static final boolean DBG = true;
	private static final String TAG = "ZQ_17StationGame_" + MultiTouchService.class.getSimpleName();

	public static boolean checkServiceState = false;

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (Common.MultiTouchImplLock) {
			Common.multiTouchImpl = new MultiTouchImpl();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// True only between a start request and onDestroy.
		checkServiceState = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		LOG.d(DBG, TAG, "onDestroy");
		synchronized (Common.MultiTouchImplLock) {
			Common.multiTouchImpl = null;
		}
		checkServiceState = false;
		super.onDestroy();
	}
}
