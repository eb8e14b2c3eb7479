package com.drarono.carhousekeeper.db.model;

/**
 * The common reply envelope of the main backend: "Status" (2 = success), "Message" and "Method".
 * StatusParser.convertTo fills these from the top level of a reply. It is also the base of the
 * stored rows (DBModel), whose row id getId/setId carry.
 */
public class Status {

	protected int mStatus;
	protected String mMessage;
	protected String mMethod;
	protected int mId;

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public String getMethod() {
		return mMethod;
	}

	public void setMethod(String method) {
		this.mMethod = method;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}
}
