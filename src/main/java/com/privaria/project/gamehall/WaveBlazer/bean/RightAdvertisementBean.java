/*
 * Holds the content text, link URL and image string for one advertisement; the only constructor
 * sets all three together, and setters replace them one at a time.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

public class RightAdvertisementBean {
	private String adrcontent;
	private String url;
	private String adrimg;

	public RightAdvertisementBean(String adrcontent, String url, String adrimg) {
		super();
		this.adrcontent = adrcontent;
		this.url = url;
		this.adrimg = adrimg;
	}

	public String getAdrcontent() {
		return adrcontent;
	}

	public void setAdrcontent(String adrcontent) {
		this.adrcontent = adrcontent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAdrimg() {
		return adrimg;
	}

	public void setAdrimg(String adrimg) {
		this.adrimg = adrimg;
	}

}
