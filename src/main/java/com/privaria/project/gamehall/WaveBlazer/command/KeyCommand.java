/*
 * Sends one key press or release through SendKeyManager. execute turns key into a code and ORs
 * 0xe0 into it when extend is "true". The code goes out with state 1 for KeyDown or 0 for KeyUp,
 * type TYPENUM, and the caller's device id and package name. Any other action sends nothing.
 */
package com.privaria.project.gamehall.WaveBlazer.command;

import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.SendKeyManager;

public class KeyCommand extends SuperCommand {

	private static final boolean DBG = true;
	private static final String TAG = "LY_17StationGame_KeyCommand";

	private static final String KEYDOWN = "KeyDown";
	private static final String KEYUP = "KeyUp";

	public static final int TYPENUM = 1;
	private static final int KEYDOWNNUM = 1;
	private static final int KEYUPNUM = 0;

	public String key;
	public String extend;

	private Context mContext;
	private SendKeyManager sendKeyManager;

	public KeyCommand(Context mContext, SendKeyManager sendKeyManager) {
		this.mContext = mContext;
		this.sendKeyManager = sendKeyManager;
	}

	@Override
	public void execute(int deviceId,String packageName) {
		LOG.d(DBG, TAG, "KeyCommand -> execute method");

		// Stays 0 when key is null or empty, and that 0 is still sent.
		int newKeyCode = 0;
		if (key != null && !"".equals(key)) {
			if (extend != null && !"".equals(extend)
					&& "true".equals(extend)) {
				// Example: key "72" is 0x48, and 0x48 | 0xe0 gives 0xe8, which is 232. A
				// non-numeric key makes parseInt throw out of execute.
				newKeyCode = 0xe0 | Integer.parseInt(key);
			} else {
				newKeyCode = Integer.parseInt(key);
			}
		}

		if (KEYDOWN.equals(action)) {
			sendKeyManager.sendKeyInfoMethod(newKeyCode, KEYDOWNNUM,
					TYPENUM,deviceId,packageName);
		} else if (KEYUP.equals(action)) {
			sendKeyManager.sendKeyInfoMethod(newKeyCode, KEYUPNUM,
					TYPENUM,deviceId,packageName);
		}
	}
}
