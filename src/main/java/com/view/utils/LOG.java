package com.view.utils;

import android.util.Log;

/**
 * Debug log of the new UI; every line goes to logcat at debug level.
 */
public class LOG {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
