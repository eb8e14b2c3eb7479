package com.engine.bean.discovery;

/** A car's service mileage; mileageflag 2 means mileage is the next service's. */
public class CarMatainMile {

	private int mileageflag;
	private long mileage;

	public int getMileageflag() {
		return mileageflag;
	}

	public long getMileage() {
		return mileage;
	}
}
