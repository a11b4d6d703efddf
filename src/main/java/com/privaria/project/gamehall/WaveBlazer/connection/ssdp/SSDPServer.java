/*
 * Listens for UDP multicast datagrams and dispatches each one as a Runnable built by a pluggable
 * factory. listen submits a Listener that binds port 54321, joins SSDP.MULTICAST_ADDRESS and loops
 * on receive until the shared executor is shut down, submitting one Handler per packet to that
 * same executor. stopListen closes the socket held in the volatile field, which makes a blocked
 * receive throw and so ends the listener.
 */
package com.privaria.project.gamehall.WaveBlazer.connection.ssdp;

import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;

public class SSDPServer {

	protected final ExecutorService executor;
	protected final HandlerFactory handlerFactory;
	/**
	 * volatile so that stopListen, called on another thread, sees the socket the listener created.
	 */
	public volatile MulticastSocket socket;

	public SSDPServer(ExecutorService executor, HandlerFactory handlerFactory) {
		this.executor = executor;
		this.handlerFactory = handlerFactory;
	}

	public void listen() {
		executor.submit(new Listener());
	}

	public void stopListen() {
		try {
			if (socket!=null) {
				socket.close();
			}
		} catch (Exception e) {
                e.printStackTrace();
		}
	}

	protected class Listener implements Runnable {

		@Override
		public void run() {
			try {
				socket = new MulticastSocket(54321);
				socket.setReuseAddress(true);
				socket.joinGroup(SSDP.MULTICAST_ADDRESS);

				byte[] buffer = new byte[1024];
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

				// Shutdown is checked only between receives; a receive that is waiting for data
				// stays blocked until the socket is closed.
				while (!executor.isShutdown()) {
					try {
						socket.receive(packet);
						executor.submit(handlerFactory.buildHandler(packet));
						// A new buffer and packet follow each submit because the handler keeps the
						// received packet and runs concurrently, so reusing it would let the next
						// receive overwrite that data. The first buffer holds 1024 bytes and later
						// ones 8192; longer datagrams are truncated.
						buffer = new byte[8192];
						packet = new DatagramPacket(buffer, buffer.length);
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						continue;
					}
				}
				// The loop ends once stop has run; a stop that came before the socket was open
				// could not close it.
				socket.close();
                        } catch (Exception e) {
                                e.printStackTrace();
			}
		}
	}

	public static interface HandlerFactory {
		Handler buildHandler(DatagramPacket packet);
	}

	/**
	 * Subclasses supply run(); packet is the same object the listener received into, not a copy.
	 */
	public abstract static class Handler implements Runnable {
		protected DatagramPacket packet;

		public Handler(DatagramPacket packet) {
			this.packet = packet;
		}
	}
}
