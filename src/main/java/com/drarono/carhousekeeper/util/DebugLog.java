/*
 * Writes error logs under one tag while the mutable DEBUG flag is true.
 */
package com.drarono.carhousekeeper.util;

import android.util.Log;

/**
 * 调试日志，DEBUG 为 false 时不输出
 */
public class DebugLog {

	public static boolean DEBUG = true;

	private static final String TAG = "carhousekeeper";

	public static void e(String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null".
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
