package com.privaria.project.gamehall.WaveBlazer.interfaceimpl;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.privaria.project.gamehall.WaveBlazer.bean.MultiTouchEvent;
import com.privaria.project.gamehall.WaveBlazer.interfaces.IMultiTouchListener;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

/**
 * Turns the phone's touches into touch events injected with Instrumentation (which reaches
 * windows of this app's user id only). A MultiTouchEvent carries one position, so the touch is
 * replayed as one pointer; pointerCount is only logged. Callers hold Common.MultiTouchImplLock.
 *
 * MultiTouchEvent.action is the wire type: 4 down, 5 up, 6 move, at x, y.
 */
public class MultiTouchImpl implements IMultiTouchListener {

	private static final boolean DBG = true;
	private static final String TAG = "ZQ_17StationGame_MultiTouchImpl";

	private static final int TOUCH_DOWN = 4;
	private static final int TOUCH_UP = 5;
	private static final int TOUCH_MOVE = 6;

	private Instrumentation instrumentation = new Instrumentation();
	private boolean touching = false;
	private long downTime = 0;

	@Override
	public void onMultiTouch(MultiTouchEvent multiTouchEvent) {
		LOG.d(DBG, TAG, "touch " + multiTouchEvent.action + " pointers " + multiTouchEvent.pointerCount + " at " + multiTouchEvent.x + "," + multiTouchEvent.y);
		switch (multiTouchEvent.action) {
		case TOUCH_DOWN:
			// a further finger while one is down is not replayed
			if (!touching) {
				touching = true;
				downTime = SystemClock.uptimeMillis();
				inject(MotionEvent.ACTION_DOWN, multiTouchEvent.x, multiTouchEvent.y);
			}
			break;
		case TOUCH_MOVE:
			if (touching) {
				inject(MotionEvent.ACTION_MOVE, multiTouchEvent.x, multiTouchEvent.y);
			}
			break;
		case TOUCH_UP:
			if (touching) {
				touching = false;
				inject(MotionEvent.ACTION_UP, multiTouchEvent.x, multiTouchEvent.y);
			}
			break;
		default:
			LOG.w(DBG, TAG, "unknown touch action " + multiTouchEvent.action);
			break;
		}
	}

	private void inject(int action, float x, float y) {
		inject(instrumentation, downTime, action, x, y);
	}

	/** Sends one touch to the window in front; also the mouse pointer's clicks (MouseEventImpl). */
	static void inject(Instrumentation instrumentation, long downTime, int action, float x, float y) {
		MotionEvent motionEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		try {
			// blocks until the window has handled it; never on the main thread
			instrumentation.sendPointerSync(motionEvent);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "inject action " + action + " at " + x + "," + y + " failed: " + e);
		} finally {
			motionEvent.recycle();
		}
	}
}
