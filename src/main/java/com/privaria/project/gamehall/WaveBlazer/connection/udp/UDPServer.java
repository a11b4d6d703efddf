/*
 * Binds a UDP socket to port 33233, publishes the bound port in Common.UDPPORT and starts one
 * UDPReceiveThread on it. finish resets the port to -1, interrupts the thread and closes the
 * socket. The null checks make a repeated init do nothing, while init after finish builds both
 * anew.
 */
package com.privaria.project.gamehall.WaveBlazer.connection.udp;

import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.net.DatagramSocket;
import java.net.SocketException;

public class UDPServer {

	private static final String TAG = UDPServer.class.getName();
	private static final boolean DBG = true;
	
	private static final int UDPPORT = 33233;
	
	private DatagramSocket udpServer = null;
	private UDPReceiveThread udpReceiveThread = null;
	public void init() {
		if (udpServer == null) {
			try {
				udpServer = new DatagramSocket(UDPPORT);
				Common.UDPPORT = udpServer.getLocalPort();
				LOG.d(DBG, TAG, "UDP local port: " + Common.UDPPORT);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}

		// If binding failed, udpServer is still null here, and the thread started with it returns
		// at once.
		if (udpReceiveThread == null) {
			udpReceiveThread = new UDPReceiveThread(udpServer);
			LOG.d(DBG, TAG, "udpReceiveThread start");
			udpReceiveThread.start();
		}
	}

	public void finish() {
		Common.UDPPORT = -1;
		if (udpReceiveThread != null) {
			udpReceiveThread.interrupt();
			udpReceiveThread = null;
		}
		try {
			if (udpServer != null) {
				udpServer.close();
				udpServer = null;
			}
		} catch (Exception e) {
			LOG.e(DBG, TAG, "DatagramSocket:close error");
			e.printStackTrace();
		}
	}
	
}
