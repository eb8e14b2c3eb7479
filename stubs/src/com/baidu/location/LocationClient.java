/*
 * Stand-in for the Baidu location SDK's LocationClient.
 *
 * Setting: the system property "stub.location" = "city,latitude,longitude[,cityCode]",
 * e.g. "北京市,39.915,116.404,131" (latitude/longitude in degrees). It is read at every fix.
 * Without it (or if it cannot be read) each fix has no place: a BDLocation whose city and code
 * are null and whose latitude and longitude are 0, which the callers treat as a failed fix.
 * The city is only given when the option asks for an address (setIsNeedAddress(true)).
 *
 * start() and requestLocation() post one fix to the registered listeners on the main thread,
 * FIX_DELAY_MS later (a real fix takes a while, so the screen that asked is drawn first);
 * with a scan span of 1000 ms or more the fix is repeated at that period until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String SETTING = "stub.location";
	static final long FIX_DELAY_MS = 200;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.postDelayed(mDeliver, FIX_DELAY_MS);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void requestLocation() {
		if (mStarted) {
			mHandler.removeCallbacks(mDeliver);
			mHandler.postDelayed(mDeliver, FIX_DELAY_MS);
		}
	}

	private BDLocation readFix() {
		String setting = System.getProperty(SETTING);
		if (!TextUtils.isEmpty(setting)) {
			String[] parts = setting.split(",");
			if (parts.length >= 3) {
				try {
					double latitude = Double.parseDouble(parts[1].trim());
					double longitude = Double.parseDouble(parts[2].trim());
					String city = null;
					String code = null;
					if (mOption.isNeedAddress) {
						city = parts[0].trim();
						code = parts.length > 3 ? parts[3].trim() : null;
					}
					return new BDLocation(city, code, latitude, longitude);
				} catch (NumberFormatException e) {
					// falls through to "no fix"
				}
			}
		}
		return new BDLocation(null, null, 0, 0);
	}
}
