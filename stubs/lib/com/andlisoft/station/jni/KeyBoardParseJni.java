// Stand-in for the native keyboard driver bridge (a JNI library on the real TV box). Plain Java: key
// events a test offers come out of recvKeyInfo(), and keys the app injects through sendKeyInfo() are
// recorded for a test to read. No native code is loaded.
package com.andlisoft.station.jni;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class KeyBoardParseJni {

	/** Whether the driver library "loaded"; a test may set it false to take the app's other key path. */
	public static boolean loadLibState = true;

	private static final BlockingQueue<KeyInfo> incoming = new LinkedBlockingQueue<KeyInfo>();
	private static final BlockingQueue<KeyInfo> sent = new LinkedBlockingQueue<KeyInfo>();

	public static class KeyInfo {
		public int scancode;
		public int action;
		public int type;
		public int device_id;

		public KeyInfo(int scancode, int action, int type, int device_id) {
			this.scancode = scancode;
			this.action = action;
			this.type = type;
			this.device_id = device_id;
		}
	}

	public KeyBoardParseJni() {
	}

	/** 0: the keyboard device is present. */
	public int getProperty() {
		return 0;
	}

	/** 0: heartbeat delivered. */
	public int sendHeartBeat() {
		return 0;
	}

	/** Blocks until a key event is offered; null when the calling thread is interrupted. */
	public KeyInfo recvKeyInfo() {
		try {
			return incoming.take();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** Injects a key into the system (action 1 down, 0 up); recorded for tests. Returns 0. */
	public int sendKeyInfo(int scancode, int action, int type, int device_id) {
		sent.add(new KeyInfo(scancode, action, type, device_id));
		return 0;
	}

	// ---- test side ----

	/** A key event from the keyboard, for recvKeyInfo() to return. */
	public static void offer(KeyInfo info) {
		incoming.add(info);
	}

	/** The next injected key, waiting up to timeoutMs; null if none. */
	public static KeyInfo pollSent(long timeoutMs) throws InterruptedException {
		return sent.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	/** Drops offered and recorded keys. */
	public static void clear() {
		incoming.clear();
		sent.clear();
	}
}
