/*
 * Holds two strings, andriodinneradimg and andriodinneradurl, in the same shape as
 * InnerAdvertisementBean but as a separate type, so one cannot be assigned to the other.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

public class GameDetailsAdsBean {
	private String andriodinneradimg;
	private String andriodinneradurl;

	/**
	 * Leaves both strings null until the setters run.
	 */
	public GameDetailsAdsBean() {

	}

	public GameDetailsAdsBean(String andriodinneradimg, String andriodinneradurl) {
		super();
		this.andriodinneradimg = andriodinneradimg;
		this.andriodinneradurl = andriodinneradurl;
	}

	public String getAndriodinneradimg() {
		return andriodinneradimg;
	}

	public void setAndriodinneradimg(String andriodinneradimg) {
		this.andriodinneradimg = andriodinneradimg;
	}

	public String getAndriodinneradurl() {
		return andriodinneradurl;
	}

	public void setAndriodinneradurl(String andriodinneradurl) {
		this.andriodinneradurl = andriodinneradurl;
	}

}
