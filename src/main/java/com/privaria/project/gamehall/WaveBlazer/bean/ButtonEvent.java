/*
 * Public-field record of one button event: a string id, an action code and a device code.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

public class ButtonEvent {
	public String buttonId;
	public int action;
	public int device;
}
