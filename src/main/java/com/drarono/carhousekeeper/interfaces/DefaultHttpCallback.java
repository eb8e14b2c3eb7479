package com.drarono.carhousekeeper.interfaces;

/**
 * An HttpCallBack for callers that only handle the result: a failure is printed.
 */
public abstract class DefaultHttpCallback<T> implements HttpCallBack<T> {

	@Override
	public void onException(Exception exception) {
		exception.printStackTrace();
	}
}
