/*
 * Reads and writes typed values in one private SharedPreferences file, keyed either by a
 * SettingsField constant's name() or by a raw string. Each call fetches the file from the given
 * Context and writes through an editor with commit, which saves synchronously and whose boolean
 * result is discarded. Integer lists are stored as a comma-joined string by setArrayInt and parsed
 * back by getArrayInt. Raw-key and enum-key methods share the file, so a raw key equal to a
 * constant name touches the same entry.
 */
package com.view.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public final class PrefUtils {
	private static final String PREFERENCE_NAME = "preference.xml";
	private static final int FILE_MODE = Context.MODE_PRIVATE;

	/**
	 * Constant names are the stored keys. Renaming or removing a constant orphans values already
	 * saved under the old name.
	 */
	public enum SettingsField {
		SERVERICE_USERCARID,

		CAR_TYPE,// 车系
		CAR_SERIAL, // 车型名称
		CAR_BRANDS,// 判断是不是轩逸车主的

		CITY_CODE,// 城市id
		CITY_NAME,// 城市名称

		DEFAULT_CAR_ID,// 默认车型

		USER_NAME,
		USER_PWD,
		USER_ID
	}

	public static int getSettingInt(Context context, SettingsField field,
									int defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		return settings.getInt(field.name(), defaultValue);
	}

	public static void setSettingInt(Context context, SettingsField field,
									 int value) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putInt(field.name(), value);
		// commit blocks until the write is saved; apply would return at once instead.
		settingEditor.commit();
	}

	public static String getSettingString(Context context, SettingsField field,
										  String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		return settings.getString(field.name(), defaultValue);
	}

	public static void setSettingString(Context context, SettingsField field,
										String value) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putString(field.name(), value);
		settingEditor.commit();
	}

	public static String getString(Context context, String key,
								   String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		return settings.getString(key, defaultValue);
	}

	public static void setString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putString(key, value);
		settingEditor.commit();
	}

	public static long getSettingLong(Context context, SettingsField field,
									  long defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		return settings.getLong(field.name(), defaultValue);
	}

	public static void setSettingLong(Context context, SettingsField field,
									  long value) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putLong(field.name(), value);
		settingEditor.commit();
	}

	public static boolean getSettingBoolean(Context context,
											SettingsField field, boolean defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		return settings.getBoolean(field.name(), defaultValue);
	}

	public static void setSettingBoolean(Context context, SettingsField field,
										 boolean value) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putBoolean(field.name(), value);
		settingEditor.commit();
	}

	public static void setArrayInt(Context context, SettingsField field,
								   List<Integer> array) {
		// A null or empty list writes nothing, so any earlier stored list stays in place.
		if (array == null || array.size() == 0)
			return;
		StringBuilder sBuilder = new StringBuilder();
		for (Integer item : array) {
			// Each element is followed by a comma, e.g. [3, 7, 12] is stored as "3,7,12,".
			sBuilder.append(item);
			sBuilder.append(",");
		}

		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putString(field.name(), sBuilder.toString());
		settingEditor.commit();
	}

	public static List<Integer> getArrayInt(Context context,
											SettingsField field, String defaultValue) {
		List<Integer> array = new ArrayList<>();
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		// If the key is missing, the result depends on defaultValue: null gives an empty list.
		// Otherwise defaultValue is parsed in the same comma format.
		String s = settings.getString(field.name(), defaultValue);
		if (s != null) {
			// split drops trailing empty strings, so "3,7,12," yields three tokens. Any token that
			// is not an integer makes parseInt throw NumberFormatException.
			String[] ids = s.split(",");
			for (int i = 0; i < ids.length; i++) {
				int val = Integer.parseInt(ids[i]);
				array.add(val);
			}
			return array;
		}

		return array;
	}

	public static void remove(Context context, SettingsField field) {

		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.remove(field.name());
		settingEditor.commit();

	}

	/**
	 * Works on the same file as the enum form, so passing a constant's name removes that setting.
	 */
	public static void remove(Context context, String key) {

		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.remove(key);
		settingEditor.commit();

	}
}
