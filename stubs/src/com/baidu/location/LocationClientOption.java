/*
 * Stand-in for the Baidu location SDK's LocationClientOption. LocationClient reads the scan span
 * (a period of 1000 ms or more repeats the fix while started; less means one fix per start or
 * request) and whether an address is wanted (without it a fix carries no city).
 * The other options are kept and have no effect.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	boolean isNeedAddress;
	int scanSpan;
	private int priority;
	private boolean disableCache;
	private LocationMode locationMode;
	private String coorType;
	private boolean openGps;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
