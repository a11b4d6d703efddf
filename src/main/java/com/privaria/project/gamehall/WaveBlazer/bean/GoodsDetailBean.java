/*
 * Holds the full detail for one goods item: a string id and name, detail and introduction texts,
 * image, config, package, activity and download strings, an int template id with its string, and
 * an int price. Its only constructor takes all fourteen values, so an empty instance cannot be
 * made, though each field can be replaced through its setter afterwards.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

public class GoodsDetailBean {

	private String goodSid;
	private String goodName;
	private String goodsDetailUrl;
	private String goodsDetail;
	private String goodsIntroduce;
	private String androidConfigfile;
	private String goodsImagex1;
	private String goodsImagex2;
	private String packageName;
	private String activityName;
	private String downLoadUrl;
	/**
	 * tplConurlId and tplConurl are stored separately and nothing here keeps them matching, so a
	 * caller that changes one must update the other.
	 */
	private int tplConurlId;
	private String tplConurl;
	/**
	 * Taken unchanged by both the constructor and the setter with no range check, so zero or
	 * negative values are stored as given.
	 */
	private int goodsPrice;

	/**
	 * Arguments are assigned in declaration order; twelve of the fourteen are Strings, so swapping
	 * two of them at a call site still compiles and stores each in the wrong field, e.g. a package
	 * name landing in activityName.
	 */
	public GoodsDetailBean(String goodSid, String goodName, String goodsDetailUrl, String goodsDetail, String goodsIntroduce, String androidConfigfile,
			String goodsImagex1, String goodsImagex2, String packageName, String activityName, String downLoadUrl, int tplConurlId, String tplConurl,
			int goodsPrice) {
		super();
		this.goodSid = goodSid;
		this.goodName = goodName;
		this.goodsDetailUrl = goodsDetailUrl;
		this.goodsDetail = goodsDetail;
		this.goodsIntroduce = goodsIntroduce;
		this.androidConfigfile = androidConfigfile;
		this.goodsImagex1 = goodsImagex1;
		this.goodsImagex2 = goodsImagex2;
		this.packageName = packageName;
		this.activityName = activityName;
		this.downLoadUrl = downLoadUrl;
		this.tplConurlId = tplConurlId;
		this.tplConurl = tplConurl;
		this.goodsPrice = goodsPrice;
	}

	public String getGoodSid() {
		return goodSid;
	}

	public void setGoodSid(String goodSid) {
		this.goodSid = goodSid;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodsDetailUrl() {
		return goodsDetailUrl;
	}

	public void setGoodsDetailUrl(String goodsDetailUrl) {
		this.goodsDetailUrl = goodsDetailUrl;
	}

	public String getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(String goodsDetail) {
		this.goodsDetail = goodsDetail;
	}

	public String getGoodsIntroduce() {
		return goodsIntroduce;
	}

	public void setGoodsIntroduce(String goodsIntroduce) {
		this.goodsIntroduce = goodsIntroduce;
	}

	public String getAndroidConfigfile() {
		return androidConfigfile;
	}

	public void setAndroidConfigfile(String androidConfigfile) {
		this.androidConfigfile = androidConfigfile;
	}

	public String getGoodsImagex1() {
		return goodsImagex1;
	}

	public void setGoodsImagex1(String goodsImagex1) {
		this.goodsImagex1 = goodsImagex1;
	}

	public String getGoodsImagex2() {
		return goodsImagex2;
	}

	public void setGoodsImagex2(String goodsImagex2) {
		this.goodsImagex2 = goodsImagex2;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public int getTplConurlId() {
		return tplConurlId;
	}

	public void setTplConurlId(int tplConurlId) {
		this.tplConurlId = tplConurlId;
	}

	public String getTplConurl() {
		return tplConurl;
	}

	public void setTplConurl(String tplConurl) {
		this.tplConurl = tplConurl;
	}

	public int getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(int goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

}
