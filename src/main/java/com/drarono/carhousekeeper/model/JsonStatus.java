package com.drarono.carhousekeeper.model;

/**
 * Status part of the dealer service replies read with Gson: "Status" (2 = success) and
 * "Message". Subclasses add their own "Data".
 */
public class JsonStatus {

	private int Status;
	private String Message;

	public int getStatus() {
		return Status;
	}
}
