/*
 * Reports whether an active network is connected, using the application instance when no context
 * is given.
 */
package com.drarono.carhousekeeper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarono.carhousekeeper.KeeperApp;

public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(KeeperApp.getInstance());
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
