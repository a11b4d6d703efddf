/*
 * Serializable record for one game entry, with ids, name, two resolution strings, text fields,
 * URLs, package and activity names, an operation type, an installed flag, a last play time and a
 * double price. Every field is a primitive or a String, so Java object serialization writes the
 * whole entry without custom code.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

import java.io.Serializable;

public class GameListBeanAll implements Serializable {
	/**
	 * A fixed version id lets data written by an earlier build of this class still deserialize
	 * after compatible field changes, while changing the id makes such data fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2858948480141552989L;
	private int id;
	private int categoryId;
	private String name;
	private String resolution1;
	private String resolution2;
	private String introduction;
	private String details;
	private String howtoplay;
	private String configurl;
	private String packagename;
	private String tplconurl;
	private String downloadurl;
	private int operationtype;
	/**
	 * Nothing here ties this flag to packagename; it stays false until setInstalled is called and
	 * is serialized with the rest, so a saved entry keeps whatever value it had when written.
	 */
	private boolean installed;
	private long lastplaytime;
	private String activityname;
	/**
	 * Held as a double, unlike the int price in GoodsDetailBean, so moving a value there needs an
	 * explicit cast that drops the fraction, e.g. 9.99 becomes 9.
	 */
	private double goodsPrice; // 商品金額

	public String getTplconurl() {
		return tplconurl;
	}

	public void setTplconurl(String tplconurl) {
		this.tplconurl = tplconurl;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public int getOperationtype() {
		return operationtype;
	}

	public void setOperationtype(int operationtype) {
		this.operationtype = operationtype;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResolution1() {
		return resolution1;
	}

	public void setResolution1(String resolution1) {
		this.resolution1 = resolution1;
	}

	public String getResolution2() {
		return resolution2;
	}

	public void setResolution2(String resolution2) {
		this.resolution2 = resolution2;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getHowtoplay() {
		return howtoplay;
	}

	public void setHowtoplay(String howtoplay) {
		this.howtoplay = howtoplay;
	}

	public String getConfigurl() {
		return configurl;
	}

	public void setConfigurl(String configurl) {
		this.configurl = configurl;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public long getLastplaytime() {
		return lastplaytime;
	}

	public void setLastplaytime(long lastplaytime) {
		this.lastplaytime = lastplaytime;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

}
