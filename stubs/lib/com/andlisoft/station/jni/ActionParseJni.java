// Stand-in for the native g-sensor gesture library (a JNI library on the real TV box). Plain Java:
// actionRecognition() ignores the readings and returns the gesture types a test offered, one per call
// (0 = nothing recognised, 1..14 = a gesture). No native code is loaded.
package com.andlisoft.station.jni;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ActionParseJni {

	private static final ConcurrentLinkedQueue<Integer> gestures = new ConcurrentLinkedQueue<Integer>();
	private static volatile boolean started = false;

	public static boolean startJavaCom() {
		started = true;
		return true;
	}

	public static boolean endJavaCom() {
		started = false;
		return true;
	}

	/** The next offered gesture type, or 0 when none is waiting or the library is not started. */
	public static int actionRecognition(float x, float y, float z) {
		if (!started) {
			return 0;
		}
		Integer type = gestures.poll();
		return type == null ? 0 : type;
	}

	// ---- test side ----

	/** A gesture type (1..14) for a later actionRecognition() call to return. */
	public static void offer(int type) {
		gestures.add(type);
	}
}
