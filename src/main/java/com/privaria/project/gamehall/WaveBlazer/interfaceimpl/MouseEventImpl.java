package com.privaria.project.gamehall.WaveBlazer.interfaceimpl;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.privaria.project.gamehall.WaveBlazer.bean.MouseEvent;
import com.privaria.project.gamehall.WaveBlazer.interfaces.IMouseEventListener;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

/**
 * The pointer of CustomMouseService. There is no cursor on screen: the pointer is a position kept
 * here, moved by the phone, and a press becomes a touch at that position, injected with
 * Instrumentation (which reaches windows of this app's user id only). Callers hold
 * Common.MouseEventImplLock.
 *
 * MouseEvent.type: 0 press, 1 release (mouseType 1 or 2 is a phone click at the pointer; 0, from
 * the key-map touch and g-sensor commands, presses at x, y), 2 move by x, y, 3 move to x, y.
 */
public class MouseEventImpl implements IMouseEventListener {

	private static final boolean DBG = true;
	private static final String TAG = "ZQ_17StationGame_MouseEventImpl";

	private static final int DOWN = 0;
	private static final int UP = 1;
	private static final int MOVE_RELATIVE = 2;
	private static final int MOVE_ABSOLUTE = 3;
	private static final int AT_POINTER = 0;

	private Instrumentation instrumentation = new Instrumentation();
	private int screenWidth;
	private int screenHeight;
	private float pointerX;
	private float pointerY;
	private boolean pressed = false;
	private long downTime = 0;

	/** The pointer starts in the middle of the screen. */
	public MouseEventImpl(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		pointerX = screenWidth / 2f;
		pointerY = screenHeight / 2f;
	}

	@Override
	public void onMouseEvent(MouseEvent event) {
		switch (event.type) {
		case DOWN:
			if (event.mouseType == AT_POINTER) {
				moveTo(event.x, event.y);
			}
			if (!pressed) {
				pressed = true;
				downTime = SystemClock.uptimeMillis();
				inject(MotionEvent.ACTION_DOWN);
			}
			break;
		case UP:
			if (event.mouseType == AT_POINTER) {
				moveTo(event.x, event.y);
			}
			if (pressed) {
				pressed = false;
				inject(MotionEvent.ACTION_UP);
			}
			break;
		case MOVE_RELATIVE:
			moveTo(pointerX + event.x, pointerY + event.y);
			// a move while pressed drags
			if (pressed) {
				inject(MotionEvent.ACTION_MOVE);
			}
			break;
		case MOVE_ABSOLUTE:
			moveTo(event.x, event.y);
			if (pressed) {
				inject(MotionEvent.ACTION_MOVE);
			}
			break;
		default:
			LOG.w(DBG, TAG, "unknown mouse event type " + event.type);
			break;
		}
	}

	private void moveTo(float x, float y) {
		pointerX = Math.max(0, Math.min(x, screenWidth - 1));
		pointerY = Math.max(0, Math.min(y, screenHeight - 1));
	}

	private void inject(int action) {
		MultiTouchImpl.inject(instrumentation, downTime, action, pointerX, pointerY);
	}
}
