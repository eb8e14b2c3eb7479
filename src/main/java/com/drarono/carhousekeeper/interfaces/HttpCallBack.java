package com.drarono.carhousekeeper.interfaces;

/**
 * Receives the outcome of an HTTP task on the main thread.
 */
public interface HttpCallBack<T> {

	/**
	 * The parsed result, null when the request failed; state is the task's state code.
	 */
	void onReceive(T result, int state);

	/**
	 * Follows onReceive when the request failed.
	 */
	void onException(Exception exception);
}
