package com.drarono.carhousekeeper.interfaces;

import com.drarono.carhousekeeper.db.model.Status;

import org.json.JSONObject;

/**
 * Base of the parsers whose replies carry the common envelope.
 */
public abstract class StatusParser {

	/**
	 * Copies the top-level "Status" (an int; a missing or non-numeric value gives 0), "Message"
	 * and "Method" of jObject into status.
	 */
	protected void convertTo(JSONObject jObject, Status status) {
		status.setStatus(jObject.optInt("Status"));
		status.setMessage(jObject.optString("Message"));
		status.setMethod(jObject.optString("Method"));
	}
}
