/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. update() asks no server: it answers that
 * there is no update (status 1, no UpdateResponse) to the listener set with setUpdateListener, on
 * the main thread. With no listener nothing is shown, as with a silent check. The Wi-Fi and
 * auto-popup flags are kept and have no effect (there is never an update to show).
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener sListener;
	private static boolean sOnlyWifi = true;
	private static boolean sAutoPopup = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		sAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = sListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}
}
