/*
 * Ties the multicast listener to device registration. start begins listening, and each received
 * datagram runs on the cached thread pool as a Handler. The Handler parses the datagram with
 * DiscoverMessage and, unless the announced address equals this device's own IP, registers it with
 * ConnectManager as a Wi-Fi device on the default port, with SSDP as the source. stop shuts down
 * the pool and then closes the socket.
 */
package com.privaria.project.gamehall.WaveBlazer.connection.ssdp;

import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.connection.tcp.ConnectionWifi;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.net.DatagramPacket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Integration {

	private static final String TAG = "ZQ_17StationGame_" + Integration.class.getSimpleName();
	private static final boolean DBG = true;

	/**
	 * Shared with SSDPServer. It runs both the listener and every handler, and its shutdown state
	 * is the listener's loop condition.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final SSDPServer ssdpServer;

	private String myIp;

	public Integration(String myIp) {
		this.myIp = myIp;
		// HandlerFactory is an inner class, so the handlers it builds can read this instance's
		// myIp.
		this.ssdpServer = new SSDPServer(executor, new HandlerFactory());
	}

	public void start() {
		LOG.d(DBG, TAG, ">>>>>>>>>>>>>>>>>>>>>start()<<<<<<<<<<<<<<<<<<<<<<<");
		ssdpServer.listen();
	}

	public void stop() {
		// shutdownNow interrupts running handlers and makes isShutdown true. Closing the socket
		// next makes a blocked receive throw, which ends the listener.
		executor.shutdownNow();
		ssdpServer.stopListen();
		LOG.d(DBG, TAG, ">>>>>>>>>>>>>>>>>>>>>stop()<<<<<<<<<<<<<<<<<<<<<<<");
	}

	private class HandlerFactory implements SSDPServer.HandlerFactory {
		@Override
		public Handler buildHandler(DatagramPacket packet) {
			return new Handler(packet);
		}
	}

	private class Handler extends SSDPServer.Handler {

		public Handler(DatagramPacket packet) {
			super(packet);
		}

		@Override
		public void run() {
			LOG.d(DBG, TAG, "I will add a device");
			DiscoverMessage.DiscoverInfo info = DiscoverMessage
					.parseDiscoverInfo(packet);
			if (info == null) {
				LOG.d(DBG, TAG, " info == null ;ADD Device fail ,return false");
			} else {
				String ip = info.getMobileIP();
				LOG.d(DBG, TAG, "found devices success："+ ip);
				// The address text is compared exactly as received, so any extra characters in the
				// payload make the device count as another device.
				if (myIp.equals(ip) || myIp==ip) {
					return; // own ip
				}

				int ret = ConnectManager.addDeviceWifi(ip, ConnectionWifi.DEFAULT_PORT, ConnectManager.REQUESTSRC.SSDP);
				LOG.d(DBG, TAG, String.format("addDevice ret = %d for %s", ret, ip));
				return;
			}
		}
	}
}
