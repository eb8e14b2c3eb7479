/*
 * Wraps one SharedPreferences file and one shared Editor in static methods. Writes from every
 * caller pile up in that editor until commit, while reads go straight to the preferences, so a
 * value put but not yet committed is not returned by get. initialize must run before any other
 * call, or the null fields make each call fail.
 */
package com.drarono.carhousekeeper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局 SharedPreferences（文件 preference.xml）。put/remove 之后须 commit 才写入。
 */
public class PreferenceTool {

	private static final String PREFERENCE_NAME = "preference";

	private static SharedPreferences mPreferences;
	/**
	 * Created once in initialize and reused, so pending edits from different callers are committed
	 * together.
	 */
	private static SharedPreferences.Editor mEditor;

	/**
	 * 在 Application.onCreate 中调用
	 */
	public static void initialize(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	public static void put(String key, String value) {
		mEditor.putString(key, value);
	}

	public static void put(String key, boolean value) {
		mEditor.putBoolean(key, value);
	}

	public static void put(String key, int value) {
		mEditor.putInt(key, value);
	}

	public static void put(String key, long value) {
		mEditor.putLong(key, value);
	}

	/**
	 * 没有保存时返回空字符串
	 */
	public static String get(String key) {
		return mPreferences.getString(key, "");
	}

	public static String get(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public static int get(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public static long get(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public static boolean contains(String key) {
		return mPreferences.contains(key);
	}

	public static void remove(String key) {
		mEditor.remove(key);
	}

	public static void commit() {
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is dropped here.
		mEditor.commit();
	}
}
