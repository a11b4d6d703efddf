/*
 * Data holder for one category, with an int id, a name, two image strings and two long timestamps,
 * each with a getter and setter.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

public class CategoryBean {

	private int categoryid;
	private String categoryname;
	private String categoryimagex1;
	private String categoryimagex2;
	private long updateTime;
	/**
	 * Kept apart from updateTime and set only through its setter, so the two timestamps can hold
	 * different values.
	 */
	private long childUpdateTime;

	/**
	 * Leaves the id and both times at 0 and every string null.
	 */
	public CategoryBean() {

	}

	/**
	 * Fills every field except childUpdateTime, which stays 0 until setChildUpdateTime is called;
	 * the super() call reaches only Object's constructor.
	 */
	public CategoryBean(int categoryid, String categoryname, String categoryimagex1, String categoryimagex2, long updateTime) {
		super();
		this.categoryid = categoryid;
		this.categoryname = categoryname;
		this.categoryimagex1 = categoryimagex1;
		this.categoryimagex2 = categoryimagex2;
		this.updateTime = updateTime;

	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getCategoryimagex1() {
		return categoryimagex1;
	}

	public void setCategoryimagex1(String categoryimagex1) {
		this.categoryimagex1 = categoryimagex1;
	}

	public String getCategoryimagex2() {
		return categoryimagex2;
	}

	public void setCategoryimagex2(String categoryimagex2) {
		this.categoryimagex2 = categoryimagex2;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getChildUpdateTime() {
		return childUpdateTime;
	}

	public void setChildUpdateTime(long childUpdateTime) {
		this.childUpdateTime = childUpdateTime;
	}

}
