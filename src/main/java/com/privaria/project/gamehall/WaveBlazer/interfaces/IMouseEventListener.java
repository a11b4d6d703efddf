/*
 * Callback contract through which a MouseEvent is delivered to the implementer's onMouseEvent
 * method.
 */
package com.privaria.project.gamehall.WaveBlazer.interfaces;

import com.privaria.project.gamehall.WaveBlazer.bean.MouseEvent;

public interface IMouseEventListener {
	void onMouseEvent(MouseEvent event);
}
