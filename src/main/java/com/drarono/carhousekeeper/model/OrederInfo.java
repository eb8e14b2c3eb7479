package com.drarono.carhousekeeper.model;

/**
 * One item of a booking reply's Data. OrderId above 0 is the new order, -5 also counts as
 * booked, and any other value is a failure described by Message.
 */
public class OrederInfo {

	private int OrderId;
	private String Message;

	public int getOrderId() {
		return OrderId;
	}

	public String getMessage() {
		return Message;
	}
}
