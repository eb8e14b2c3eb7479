/*
 * Plain holder for a week number, today's and tomorrow's int arrays, an isLimit flag and an
 * unlimit string array; nothing is computed here, and every field starts as 0, null or false.
 */
package com.drarono.carhousekeeper.model;

import java.util.Arrays;

/**
 * 限行信息
 * 
 */
public class TodayLimitInfo {
	public TodayLimitInfo() {
	}

	private int week;
	private int[] today;
	private int[] tomrrow;
	private boolean isLimit;
	private String[] unlimit;

	public String[] getUnlimit() {
		return unlimit;
	}

	public void setUnlimit(String[] unlimit) {
		this.unlimit = unlimit;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int[] getToday() {
		return today;
	}

	public void setToday(int[] today) {
		this.today = today;
	}

	public int[] getTomrrow() {
		return tomrrow;
	}

	public void setTomrrow(int[] tomrrow) {
		this.tomrrow = tomrrow;
	}

	public boolean isLimit() {
		return isLimit;
	}

	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}

	/**
	 * Arrays.toString prints "null" for any array not yet set, so calling this before the setters
	 * run does not throw.
	 */
	@Override
	public String toString() {
		return "TodayLimitInfo [week=" + week + ", today="
				+ Arrays.toString(today) + ", tomrrow="
				+ Arrays.toString(tomrrow) + ", isLimit=" + isLimit
				+ ", unlimit=" + Arrays.toString(unlimit) + "]";
	}
}
