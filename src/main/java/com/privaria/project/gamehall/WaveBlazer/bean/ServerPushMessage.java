package com.privaria.project.gamehall.WaveBlazer.bean;

/**
 * A message the server pushes (getmessage): its id and text.
 */
public class ServerPushMessage {

	private int id;
	private String message;

	public ServerPushMessage(int id, String message) {
		this.id = id;
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

}
