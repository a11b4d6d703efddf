package com.privaria.project.gamehall.WaveBlazer.connection.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls on BluetoothDevice, made by reflection (hidden on the old platforms the hall was
 * written for).
 */
public class ClsUtils {

	/** Answers a pairing request with pin. */
	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin) throws Exception {
		Method setPinMethod = btClass.getMethod("setPin", byte[].class);
		Boolean returnValue = (Boolean) setPinMethod.invoke(btDevice, pin.getBytes("UTF-8"));
		return returnValue.booleanValue();
	}

	/** Starts bonding with btDevice. */
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method createBondMethod = btClass.getMethod("createBond");
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}
}
