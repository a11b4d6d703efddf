/*
 * Plain holder for one stored advertisement entry, with an int gategory, its content text and a
 * long save time, each read and written only through its getter and setter.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

public class ADsAll {
	private int gategory;
	private String content;
	private long saveTime;

	public int getGategory() {
		return gategory;
	}

	public void setGategory(int gategory) {
		this.gategory = gategory;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

}
