/*
 * Callback contract that passes each MultiTouchEvent to the implementer's onMultiTouch method.
 */
package com.privaria.project.gamehall.WaveBlazer.interfaces;

import com.privaria.project.gamehall.WaveBlazer.bean.MultiTouchEvent;

public interface IMultiTouchListener {
	void onMultiTouch(MultiTouchEvent multiTouchEvent);
}
