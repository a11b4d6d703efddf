/*
 * Holds an image string and a URL string for one inner advertisement, under the field names
 * andriodinneradimg and andriodinneradurl.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

public class InnerAdvertisementBean {

	private String andriodinneradimg;
	private String andriodinneradurl;

	/**
	 * Leaves both fields null; the two-argument constructor sets both at once.
	 */
	public InnerAdvertisementBean() {

	}

	public InnerAdvertisementBean(String andriodinneradimg, String andriodinneradurl) {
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
