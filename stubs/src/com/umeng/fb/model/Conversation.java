/*
 * Stand-in for the Umeng feedback SDK's Conversation: the messages the user writes, kept on the
 * device in the SharedPreferences file "stub_umeng_feedback" (key "replies", a JSON array of
 * {"content", "time", "sent"}). addUserReply stores a message as not sent; sync marks the unsent
 * ones sent and reports them to onSendUserReply (an empty list if there were none), then reports
 * an empty list to onReceiveDevReply, as no developer ever answers. Callbacks run on the main
 * thread.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {

		void onReceiveDevReply(List<DevReply> replies);

		void onSendUserReply(List<Reply> replies);
	}

	private static final String PREFS = "stub_umeng_feedback";
	private static final String KEY = "replies";

	private final SharedPreferences mPrefs;

	/** The conversation kept for this app on this device. */
	public Conversation(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public synchronized void addUserReply(String content) {
		JSONArray replies = load();
		try {
			JSONObject reply = new JSONObject();
			reply.put("content", content);
			reply.put("time", System.currentTimeMillis());
			reply.put("sent", false);
			replies.put(reply);
		} catch (JSONException e) {
			return;
		}
		save(replies);
	}

	/** All messages of the conversation, oldest first. */
	public synchronized List<Reply> getReplyList() {
		JSONArray replies = load();
		List<Reply> list = new ArrayList<Reply>();
		for (int i = 0; i < replies.length(); i++) {
			JSONObject reply = replies.optJSONObject(i);
			if (reply != null) {
				list.add(new Reply(reply.optString("content"), reply.optLong("time")));
			}
		}
		return list;
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<Reply>();
		synchronized (this) {
			JSONArray replies = load();
			try {
				for (int i = 0; i < replies.length(); i++) {
					JSONObject reply = replies.getJSONObject(i);
					if (!reply.optBoolean("sent")) {
						reply.put("sent", true);
						sent.add(new Reply(reply.optString("content"), reply.optLong("time")));
					}
				}
			} catch (JSONException e) {
				// a broken entry stays unsent
			}
			save(replies);
		}
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSendUserReply(sent);
				listener.onReceiveDevReply(new ArrayList<DevReply>());
			}
		});
	}

	private JSONArray load() {
		try {
			return new JSONArray(mPrefs.getString(KEY, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private void save(JSONArray replies) {
		mPrefs.edit().putString(KEY, replies.toString()).commit();
	}
}
