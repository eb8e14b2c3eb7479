package com.drarono.carhousekeeper.interfaces;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * An HTTP task whose requests are aborted when it is cancelled.
 */
public interface CancelableHttpTask extends Cancelable {

	/**
	 * Registers a request the task is about to execute.
	 */
	void addRequest(HttpUriRequest request);
}
