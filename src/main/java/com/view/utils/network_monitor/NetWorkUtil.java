package com.view.utils.network_monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current connection state.
 */
public class NetWorkUtil {
	/** No connection. */
	public static final int NETWORK_NONE = -1;

	/**
	 * Returns -1 when there is no connected network, otherwise the ConnectivityManager type of the
	 * active one (TYPE_MOBILE, TYPE_WIFI, ...).
	 */
	public static int getNetWorkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return NETWORK_NONE;
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return info.getType();
		}
		return NETWORK_NONE;
	}
}
