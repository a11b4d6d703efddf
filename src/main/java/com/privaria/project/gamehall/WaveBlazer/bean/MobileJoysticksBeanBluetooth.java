/*
 * Bluetooth form of the device entry: the constructor reads the address, major device class and
 * name from a BluetoothDevice and builds a ConnectionBluetooth from that device and the given
 * uuid.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

import android.bluetooth.BluetoothDevice;

import com.privaria.project.gamehall.WaveBlazer.connection.bluetooth.ConnectionBluetooth;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

public class MobileJoysticksBeanBluetooth extends MobileJoysticksBean {
	private String bluetoothMac;
	private String uuid;
	private int blueType;

	private static final String TAG = "ZQ_17StationGame_" + MobileJoysticksBeanBluetooth.class.getSimpleName();
	private static final boolean DBG = true;

	public MobileJoysticksBeanBluetooth(BluetoothDevice bluetoothDevice, String uuid) {
		// On a null device it logs and returns early, leaving every field at its default, so
		// getConnection and getAddress return null and getConnectType returns 0.
		if (bluetoothDevice == null) {
			LOG.e(DBG, TAG, "BluetoothDevice is null");
			return;
		}
		this.bluetoothMac = bluetoothDevice.getAddress();
		this.uuid = uuid;
		this.blueType = bluetoothDevice.getBluetoothClass().getMajorDeviceClass();
		this.mobileModel = bluetoothDevice.getName();
		connectType = DEVICE_BLUETOOTH;
		connection = new ConnectionBluetooth(bluetoothDevice, uuid);
	}

	public int getBlueType() {
		return blueType;
	}

	public String getBluetoothMac() {
		return bluetoothMac;
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public String toString() {
		// %S upper-cases the model name, so a device named pixel prints as PIXEL, while the MAC
		// and UUID keep their case.
		return String.format("TYPE: BLUETOOTH, DEVICES: %S, MAC: %s, UUID: %s", this.mobileModel, this.bluetoothMac, this.uuid);
	}

	@Override
	public String getAddress() {
		return bluetoothMac;
	}

}
