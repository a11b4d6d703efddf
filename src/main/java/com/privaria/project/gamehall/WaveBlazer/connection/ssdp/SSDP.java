package com.privaria.project.gamehall.WaveBlazer.connection.ssdp;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The group phones announce themselves to (SSDPServer listens on it, port 54321).
 */
public class SSDP {

	public static final InetAddress MULTICAST_ADDRESS = address("239.255.255.250");

	private static InetAddress address(String literal) {
		try {
			// a literal address is parsed, never looked up
			return InetAddress.getByName(literal);
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}
}
