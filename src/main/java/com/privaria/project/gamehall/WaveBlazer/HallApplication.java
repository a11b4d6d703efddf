package com.privaria.project.gamehall.WaveBlazer;

import android.app.Application;

/**
 * Reads assets/config.xml whenever the process starts, so the services, receivers and screens that
 * are started without the splash (at boot, by intent, by another app's bind) see the settings too.
 */
public class HallApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LogoStartActivity.initConstants(this);
	}
}
