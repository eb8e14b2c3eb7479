/*
 * Lets JavaScript running in a WebView move the user between app screens. Each method that carries
 * @JavascriptInterface builds an explicit Intent from the stored context and starts one fixed
 * activity. The methods share only that context and can be called in any order.
 */
package com.view.carhousekeeper.base.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.order.MyOrderListActivity;
import com.view.carhousekeeper.Personal.register.RegisterActivity;

/**
 * JS调用Android接口
 *
 */
public class AndroidJsInterface {
	/**
	 * Set once by the constructor; every Intent below uses it both as its source and to start the
	 * activity.
	 */
	private Context mContext;

	public AndroidJsInterface(Context activity) {
		super();
		this.mContext = activity;
	}

	/**
	 * Only methods with this annotation can be called from page script on current Android
	 * versions; a new entry point needs it as well. This one opens the same screen as backreg.
	 */
	@JavascriptInterface
	public void call(String phoneNum) {
		Intent intent = new Intent(mContext, RegisterActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * back and backnews both start MainActivity; the JavaScript name chosen by the page is the
	 * only difference.
	 */
	@JavascriptInterface
	public void back() {
		Intent intent = new Intent(mContext, MainActivity.class);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void backreg() {
		Intent intent = new Intent(mContext, RegisterActivity.class);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void backnews() {
		Intent intent = new Intent(mContext, MainActivity.class);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void backorder() {
		Intent intent = new Intent(mContext, MyOrderListActivity.class);
		mContext.startActivity(intent);
	}

}
