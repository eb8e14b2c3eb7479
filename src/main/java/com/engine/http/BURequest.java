package com.engine.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the new UI's backend. It goes out as the JSON body of a POST, in the form
 * {"body":{...}}, where the map holds the fields the request builders in com.engine.model put in.
 * Presenters keep requests in a list and find them again by identity.
 */
public class BURequest {

	private Map<String, Object> body = new LinkedHashMap<String, Object>();

	public BURequest put(String key, Object value) {
		body.put(key, value);
		return this;
	}
}
