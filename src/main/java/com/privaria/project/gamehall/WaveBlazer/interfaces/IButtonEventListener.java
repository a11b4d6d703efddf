/*
 * Callback contract through which each ButtonEvent is handed to the implementer's onButtonEvent
 * method.
 */
package com.privaria.project.gamehall.WaveBlazer.interfaces;

import com.privaria.project.gamehall.WaveBlazer.bean.ButtonEvent;

public interface IButtonEventListener {
	void onButtonEvent(ButtonEvent event);
}
