/*
 * Describes one mobile control template by its int id, name, image string and long update time.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

public class MobileControlTPBean {

	private int mobiletplid;
	private String mobiletplname;
	private String mobiletplimg;
	private long updatetime;

	/**
	 * Leaves id and updatetime at 0 and both strings null, so filling it needs all four setters.
	 */
	public MobileControlTPBean() {

	}

	/**
	 * Takes its values in the order id, name, image, updatetime, which is not the order of the
	 * getters below.
	 */
	public MobileControlTPBean(int mobiletplid, String mobiletplname, String mobiletplimg, long updatetime) {
		super();
		this.mobiletplid = mobiletplid;
		this.mobiletplname = mobiletplname;
		this.mobiletplimg = mobiletplimg;
		this.updatetime = updatetime;
	}

	public String getMobiletplname() {
		return mobiletplname;
	}

	public void setMobiletplname(String mobiletplname) {
		this.mobiletplname = mobiletplname;
	}

	public int getMobiletplid() {
		return mobiletplid;
	}

	public void setMobiletplid(int mobiletplid) {
		this.mobiletplid = mobiletplid;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public String getMobiletplimg() {
		return mobiletplimg;
	}

	public void setMobiletplimg(String mobiletplimg) {
		this.mobiletplimg = mobiletplimg;
	}

}
