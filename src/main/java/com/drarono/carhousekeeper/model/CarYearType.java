/*
 * Pairs an int Car_YearType with an int SerialID through plain accessors; both are 0 until set and
 * nothing is checked.
 */
package com.drarono.carhousekeeper.model;

public class CarYearType {
	public int getCar_YearType() {
		return Car_YearType;
	}

	public void setCar_YearType(int car_YearType) {
		Car_YearType = car_YearType;
	}

	public int getSerialID() {
		return SerialID;
	}

	public void setSerialID(int serialID) {
		SerialID = serialID;
	}

	private int Car_YearType;

	/**
	 *  车系ID
	 */
	private int SerialID;
}
