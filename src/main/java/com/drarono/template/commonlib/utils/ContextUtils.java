package com.drarono.template.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the application context for code that has no Context of its own.
 */
public class ContextUtils {

	private static Context sContext;

	/**
	 * Called once from Application.onCreate.
	 */
	public static void initApplication(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * The app's versionName, e.g. "3.2"; "" when it cannot be read.
	 */
	public static String getAppVersion() {
		try {
			String versionName = sContext.getPackageManager()
					.getPackageInfo(sContext.getPackageName(), 0).versionName;
			return versionName != null ? versionName : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
