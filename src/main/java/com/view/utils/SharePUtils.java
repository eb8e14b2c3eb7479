package com.view.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.engine.bean.personal.BUUser;
import com.engine.bean.personal.Version;
import com.google.gson.Gson;

/**
 * The remembered user and the last version answer, kept as JSON in shared preferences.
 */
public class SharePUtils {
	private static final String FILE_NAME = "user_remember";
	private static final String KEY_USER = "remember_user";
	private static final String KEY_VERSION = "version";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Never null: with nothing remembered (or unreadable data) a new BUUser with userid 0, the
	 * guest, is returned.
	 */
	public static BUUser getRemember(Context context) {
		String json = getSp(context).getString(KEY_USER, null);
		BUUser user = null;
		if (json != null) {
			try {
				user = new Gson().fromJson(json, BUUser.class);
			} catch (Exception e) {
				LOG.d(SharePUtils.class.getName(), "bad remembered user: " + e.getMessage());
			}
		}
		return user != null ? user : new BUUser();
	}

	public static void setRemember(Context context, BUUser user) {
		if (user == null) {
			clearRemember(context);
			return;
		}
		getSp(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
	}

	public static void clearRemember(Context context) {
		getSp(context).edit().remove(KEY_USER).apply();
	}

	public static void setVersion(Context context, Version version) {
		if (version == null) {
			getSp(context).edit().remove(KEY_VERSION).apply();
			return;
		}
		getSp(context).edit().putString(KEY_VERSION, new Gson().toJson(version)).apply();
	}
}
