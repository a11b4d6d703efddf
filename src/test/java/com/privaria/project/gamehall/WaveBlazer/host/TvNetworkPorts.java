package com.privaria.project.gamehall.WaveBlazer.host;

import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The TV box's network ports. For the device login the app reads the box's MAC addresses from
 * /sys/class/net/eth0/address and /sys/class/net/wlan0/address (PayInfo.getMacAddress); a test runs on
 * a machine with its own interfaces or none, so the host answers that read, and only it, as a box
 * with both ports would.
 */
@Implements(value = PayInfo.class, isInAndroidSdk = false)
public class TvNetworkPorts {

	public static final String ETH0 = "00:1a:2b:3c:4d:5e";
	public static final String WLAN0 = "00:1a:2b:3c:4d:5f";

	@Implementation
	protected static String getMacAddress(boolean eth) {
		return eth ? ETH0 : WLAN0;
	}
}
