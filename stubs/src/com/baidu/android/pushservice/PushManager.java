/*
 * Stand-in for the Baidu push SDK's PushManager. No push service exists behind it and no message
 * ever arrives; it keeps on the device what the app asked for, in the SharedPreferences file
 * "stub_baidu_push": "working" (between startWork and stopWork), "api_key" and the set "tags"
 * (setTags adds, delTags removes).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

	private static final String PREFS = "stub_baidu_push";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		prefs(context).edit().putBoolean("working", true).putString("api_key", apiKey).commit();
	}

	public static void stopWork(Context context) {
		prefs(context).edit().putBoolean("working", false).commit();
	}

	public static void setTags(Context context, List<String> tags) {
		Set<String> saved = new HashSet<String>(prefs(context).getStringSet("tags",
				new HashSet<String>()));
		saved.addAll(tags);
		prefs(context).edit().putStringSet("tags", saved).commit();
	}

	public static void delTags(Context context, List<String> tags) {
		Set<String> saved = new HashSet<String>(prefs(context).getStringSet("tags",
				new HashSet<String>()));
		saved.removeAll(tags);
		prefs(context).edit().putStringSet("tags", saved).commit();
	}
}
