package com.drarono.template.base.controller;

/**
 * The screen's side of a BaseController task. Every method runs on the main thread.
 */
public interface UpdateViewCallback<T> {

	/**
	 * Called before the work starts, on the thread that started it.
	 */
	void onPreExecute();

	/**
	 * The result of the work; may be null.
	 */
	void onPostExecute(T result);

	/**
	 * The work threw instead of returning a result.
	 */
	void onException(Exception exception);

	/**
	 * The work was interrupted before it could finish.
	 */
	void onCancelled();
}
