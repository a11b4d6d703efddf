/*
 * Mutable record for one Bluetooth device entry, holding a name, an address string, an int
 * connection value, a checked flag and an int device type, with no validation on any setter.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

public class BlueToothBean {
	private String btName;
	private String btAdress;
	private int btConnect;

	/**
	 * Starts false and changes only through setChecked.
	 */
	private boolean checked;
	private int deviceType;

	public String getBtName() {
		return btName;
	}

	public void setBtName(String btName) {
		this.btName = btName;
	}

	public String getBtAdress() {
		return btAdress;
	}

	public void setBtAdress(String btAdress) {
		this.btAdress = btAdress;
	}

	public int getBtConnect() {
		return btConnect;
	}

	public void setBtConnect(int btConnect) {
		this.btConnect = btConnect;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

}
