package com.privaria.project.gamehall.WaveBlazer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.connection.bluetooth.BluetoothAcceptThread;
import com.privaria.project.gamehall.WaveBlazer.connection.ssdp.Integration;
import com.privaria.project.gamehall.WaveBlazer.connection.udp.UDPServer;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.DevicesConnectionStateImpl;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

/**
 * The phone side of the hall while it runs: the UDP input server, the listener for phones that
 * announce themselves (which then get connected), the Bluetooth accept thread, and the
 * connection notices (DevicesConnectionStateImpl).
 */
public class MobileConnectService extends Service {

	private static final boolean DBG = true;
	private static final String TAG = "ZQ_17StationGame_" + MobileConnectService.class.getSimpleName();

	public static boolean checkServiceState = false;

	private UDPServer udpServer;
	private Integration integration;
	private WifiManager.MulticastLock multicastLock;
	private BluetoothAcceptThread bluetoothAcceptThread;

	@Override
	public void onCreate() {
		super.onCreate();

		synchronized (Common.DevicesConnectionStateImplLock) {
			Common.devicesConnectionStateImpl = new DevicesConnectionStateImpl(getApplicationContext());
		}

		// sets Common.UDPPORT, which new Wi-Fi sessions need
		udpServer = new UDPServer();
		udpServer.init();

		// Wi-Fi drops multicast without the lock
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifiManager.createMulticastLock(TAG);
		multicastLock.acquire();
		String localIp = getLocalIp(wifiManager);
		LOG.d(DBG, TAG, "local ip: " + localIp);
		integration = new Integration(localIp);
		integration.start();

		bluetoothAcceptThread = new BluetoothAcceptThread(getString(R.string.app_name), Common.BLUETOOTH_CONNECT_UUID_CLIENT);
		bluetoothAcceptThread.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		checkServiceState = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** The Wi-Fi address as a dotted string ("0.0.0.0" when Wi-Fi has none). */
	private String getLocalIp(WifiManager wifiManager) {
		int ip = wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
		return String.format("%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
	}

	@Override
	public void onDestroy() {
		LOG.d(DBG, TAG, "onDestroy");
		integration.stop();
		if (multicastLock.isHeld()) {
			multicastLock.release();
		}
		udpServer.finish();
		bluetoothAcceptThread.interrupt();

		synchronized (Common.DevicesConnectionStateImplLock) {
			Common.devicesConnectionStateImpl = null;
		}
		checkServiceState = false;
		super.onDestroy();
	}
}
