package com.privaria.project.gamehall.WaveBlazer.bean;

/**
 * The logged-in user (Common.USERBEAN). The device login knows only the user name; the account
 * login also brings the id, the points and the session id.
 */
public class LoginBean {

	private int errorcode;
	private String userId;
	private String userName;
	private double userPoint;
	private String sid;

	public LoginBean(String userName) {
		this.userName = userName;
	}

	public LoginBean(int errorcode, String userId, String userName, int userPoint, String sid) {
		this.errorcode = errorcode;
		this.userId = userId;
		this.userName = userName;
		this.userPoint = userPoint;
		this.sid = sid;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public double getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(double userPoint) {
		this.userPoint = userPoint;
	}

	public String getSid() {
		return sid;
	}

}
