/*
 * Builds the update-check request from one shared instance; it carries no fields, so the body sent
 * is empty.
 */
package com.engine.model.version;

import com.engine.http.BURequest;

/**
 * Requests of the update check (VersionService).
 */
public class VersionImpl {

	private static final VersionImpl INSTANCE = new VersionImpl();

	private VersionImpl() {
	}

	public static VersionImpl getInstance() {
		return INSTANCE;
	}

	public BURequest getVersion() {
		return new BURequest();
	}
}
