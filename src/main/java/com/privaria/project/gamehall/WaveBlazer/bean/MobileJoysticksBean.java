/*
 * Abstract base for one remote device entry, holding a connection type, a Connection object, a
 * model name, a phone state and an identifier string. Subclass constructors must assign
 * connectType and connection, since no setter exists for either.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

import com.privaria.project.gamehall.WaveBlazer.connection.Connection;

public abstract class MobileJoysticksBean {
	/**
	 * connectType defaults to 0, which equals DEVICE_WIFI, until a subclass constructor assigns
	 * it.
	 */
	public static final int DEVICE_WIFI = 0;
	public static final int DEVICE_BLUETOOTH = 1;
	protected int connectType;
	protected Connection connection;
	protected String mobileModel;
	private int phoneState;
	private String mobileIMEI;


	public Connection getConnection() {
		return connection;
	}

	public int getConnectType() {
		return connectType;
	}

	public int getPhoneState() {
		return phoneState;
	}

	public void setPhoneState(int phoneState) {
		this.phoneState = phoneState;
	}

	public String getMobileModel() {
		return mobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.mobileModel = mobileModel;
	}

	public String getMobileIMEI() {
		return mobileIMEI;
	}

	public void setMobileIMEI(String mobileIMEI) {
		this.mobileIMEI = mobileIMEI;
	}

	@Override
	public abstract String toString();

	public abstract String getAddress();
}
