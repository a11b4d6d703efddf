/*
 * Converts a scan code from the phone's keyboard into an Android KeyEvent and injects it into the
 * foreground window through Instrumentation. sendKeyInfoMethod first looks the code up in
 * scanCodeMap, then checks with sharesUid that packageName runs under this app's uid, and only
 * then builds and sends the event. A failure at any step is logged and the method returns without
 * throwing. The type and deviceId arguments do not reach the injected event.
 */
package com.privaria.project.gamehall.WaveBlazer.interfaceimpl;

import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.privaria.project.gamehall.WaveBlazer.interfaces.ISendKeyInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * Used when the keyboard driver is not loaded: turns the scan code into an Android key and
 * injects it with Instrumentation. Android lets an app inject only into windows of its own user
 * id, so keys go to a front game that shares this app's user id and are dropped otherwise.
 */
public class SendKeyInfoToShareUidGameImpl implements ISendKeyInfo {

	private static final boolean DBG = true;
	private static final String TAG = "SendKeyInfoToShareUidGameImpl";

	/**
	 * Only this status means release; every other value, including 1 and 2, becomes a press.
	 */
	private static final int KEYUPNUM = 0;

	// Linux input scan codes (as the driver and the key maps use them) to Android key codes
	private static final Map<Integer, Integer> scanCodeMap = new HashMap<Integer, Integer>() {
		// Needed because the anonymous subclass inherits HashMap's Serializable.
		private static final long serialVersionUID = 1L;
		{
			put(1, KeyEvent.KEYCODE_ESCAPE);
			put(2, KeyEvent.KEYCODE_1);
			put(3, KeyEvent.KEYCODE_2);
			put(4, KeyEvent.KEYCODE_3);
			put(5, KeyEvent.KEYCODE_4);
			put(6, KeyEvent.KEYCODE_5);
			put(7, KeyEvent.KEYCODE_6);
			put(8, KeyEvent.KEYCODE_7);
			put(9, KeyEvent.KEYCODE_8);
			put(10, KeyEvent.KEYCODE_9);
			put(11, KeyEvent.KEYCODE_0);
			put(12, KeyEvent.KEYCODE_MINUS);
			put(13, KeyEvent.KEYCODE_EQUALS);
			put(14, KeyEvent.KEYCODE_DEL);
			put(15, KeyEvent.KEYCODE_TAB);
			put(16, KeyEvent.KEYCODE_Q);
			put(17, KeyEvent.KEYCODE_W);
			put(18, KeyEvent.KEYCODE_E);
			put(19, KeyEvent.KEYCODE_R);
			put(20, KeyEvent.KEYCODE_T);
			put(21, KeyEvent.KEYCODE_Y);
			put(22, KeyEvent.KEYCODE_U);
			put(23, KeyEvent.KEYCODE_I);
			put(24, KeyEvent.KEYCODE_O);
			put(25, KeyEvent.KEYCODE_P);
			put(26, KeyEvent.KEYCODE_LEFT_BRACKET);
			put(27, KeyEvent.KEYCODE_RIGHT_BRACKET);
			put(28, KeyEvent.KEYCODE_ENTER);
			put(29, KeyEvent.KEYCODE_CTRL_LEFT);
			put(30, KeyEvent.KEYCODE_A);
			put(31, KeyEvent.KEYCODE_S);
			put(32, KeyEvent.KEYCODE_D);
			put(33, KeyEvent.KEYCODE_F);
			put(34, KeyEvent.KEYCODE_G);
			put(35, KeyEvent.KEYCODE_H);
			put(36, KeyEvent.KEYCODE_J);
			put(37, KeyEvent.KEYCODE_K);
			put(38, KeyEvent.KEYCODE_L);
			put(39, KeyEvent.KEYCODE_SEMICOLON);
			put(40, KeyEvent.KEYCODE_APOSTROPHE);
			put(41, KeyEvent.KEYCODE_GRAVE);
			put(42, KeyEvent.KEYCODE_SHIFT_LEFT);
			put(43, KeyEvent.KEYCODE_BACKSLASH);
			put(44, KeyEvent.KEYCODE_Z);
			put(45, KeyEvent.KEYCODE_X);
			put(46, KeyEvent.KEYCODE_C);
			put(47, KeyEvent.KEYCODE_V);
			put(48, KeyEvent.KEYCODE_B);
			put(49, KeyEvent.KEYCODE_N);
			put(50, KeyEvent.KEYCODE_M);
			put(51, KeyEvent.KEYCODE_COMMA);
			put(52, KeyEvent.KEYCODE_PERIOD);
			put(53, KeyEvent.KEYCODE_SLASH);
			put(54, KeyEvent.KEYCODE_SHIFT_RIGHT);
			put(56, KeyEvent.KEYCODE_ALT_LEFT);
			put(57, KeyEvent.KEYCODE_SPACE);
			put(97, KeyEvent.KEYCODE_CTRL_RIGHT);
			put(100, KeyEvent.KEYCODE_ALT_RIGHT);
			put(102, KeyEvent.KEYCODE_MOVE_HOME);
			put(103, KeyEvent.KEYCODE_DPAD_UP);
			put(104, KeyEvent.KEYCODE_PAGE_UP);
			put(105, KeyEvent.KEYCODE_DPAD_LEFT);
			put(106, KeyEvent.KEYCODE_DPAD_RIGHT);
			put(107, KeyEvent.KEYCODE_MOVE_END);
			put(108, KeyEvent.KEYCODE_DPAD_DOWN);
			put(109, KeyEvent.KEYCODE_PAGE_DOWN);
			put(110, KeyEvent.KEYCODE_INSERT);
			put(111, KeyEvent.KEYCODE_FORWARD_DEL);
			put(125, KeyEvent.KEYCODE_META_LEFT);
			put(126, KeyEvent.KEYCODE_META_RIGHT);
			put(158, KeyEvent.KEYCODE_BACK);
			put(172, KeyEvent.KEYCODE_HOME);
		}
	};

	/**
	 * Used only in sharesUid, to reach the PackageManager and this app's own ApplicationInfo.
	 */
	private Context mContext;
	private Instrumentation instrumentation = new Instrumentation();

	public SendKeyInfoToShareUidGameImpl(Context context) {
		this.mContext = context;
	}

	/**
	 * keyCode: scan code; status: 1 or 2 down, 0 up; packageName: the package in front.
	 */
	@Override
	public void sendKeyInfoMethod(int keyCode, int status, int type, int deviceId, String packageName) {
		// The lookup autoboxes keyCode; null means the table has no Android key for it.
		Integer androidKeyCode = scanCodeMap.get(keyCode);
		if (androidKeyCode == null) {
			LOG.w(DBG, TAG, "no Android key for scan code " + keyCode);
			return;
		}
		// The uid check runs before any event is built, so a key for another app's window costs
		// only the lookup and a log line.
		if (!sharesUid(packageName)) {
			LOG.w(DBG, TAG, packageName + " does not share this app's user id, key " + keyCode + " dropped");
			return;
		}

		// Example: status 0 gives ACTION_UP; status 1 or 2 gives ACTION_DOWN.
		int action = status == KEYUPNUM ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN;
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with repeat count 0 and meta state 0. The device
		// id is VIRTUAL_KEYBOARD, and the original scan code is kept as the event's scan code.
		KeyEvent event = new KeyEvent(now, now, action, androidKeyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, keyCode);
		try {
			// blocks until the window has handled it; never on the main thread
			instrumentation.sendKeySync(event);
		} catch (Exception e) {
			// The exception is logged and swallowed, so the caller sees no error and later keys
			// are still tried.
			e.printStackTrace();
			LOG.e(DBG, TAG, "inject key " + androidKeyCode + " failed: " + e);
		}
	}

	/**
	 * True only when packageName is installed and its application uid equals this app's uid. A
	 * null or unknown package gives false.
	 */
	private boolean sharesUid(String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			// getApplicationInfo throws NameNotFoundException for a package that is not installed;
			// the catch below turns that into false.
			int uid = mContext.getPackageManager().getApplicationInfo(packageName, 0).uid;
			return uid == mContext.getApplicationInfo().uid;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
