/*
 * Stand-in for afinal's BitmapCommonUtils: where FinalBitmap keeps its disk cache.
 */
package net.tsz.afinal.bitmap.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class BitmapCommonUtils {

	/**
	 * The folder uniqueName in the app's external cache folder when external storage is mounted,
	 * else in its internal cache folder.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}
}
