/*
 * Wi-Fi form of the device entry, keeping an IP string, a host port and a UDP port, and building a
 * ConnectionWifi from the same three values.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

import com.privaria.project.gamehall.WaveBlazer.connection.tcp.ConnectionWifi;

public class MobileJoysticksBeanWifi extends MobileJoysticksBean {
	private String ipAddress;
	private int hostPort;
	private int udpPort;

	public MobileJoysticksBeanWifi(String ip, int hostPort, int udpPort) {
		this.ipAddress = ip;
		this.hostPort = hostPort;
		this.udpPort = udpPort;
		connectType = DEVICE_WIFI;
		connection = new ConnectionWifi(ip, hostPort, udpPort);
	}

	public int getUdpPort() {
		return udpPort;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public int getHostPort() {
		return hostPort;
	}

	@Override
	public String toString() {
		// The int ports pass through %s and come out as plain decimal text, such as HOSTPORT:
		// 8000.
		return String.format("TYPE: wifi, IP: %s, HOSTPORT: %s, UDPPORT: %s", ipAddress, hostPort, udpPort);
	}


	@Override
	public String getAddress() {
		return ipAddress;
	}
}
