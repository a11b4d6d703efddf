/*
 * Pairs an int category count with a long update time; both start at 0 and change only through
 * their setters.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

public class CategorySumAndUpdateTime {
	private int categorySum;
	private long updateTime;

	public int getCategorySum() {
		return categorySum;
	}

	public void setCategorySum(int categorySum) {
		this.categorySum = categorySum;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
