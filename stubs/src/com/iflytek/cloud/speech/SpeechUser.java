/*
 * Stand-in for the iFlytek speech SDK's SpeechUser (logs the app in to the speech service).
 * There is no service to log in to: login always succeeds, reporting onCompleted(null) to the
 * listener on the main thread.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {

	private static final SpeechUser sUser = new SpeechUser();

	public static SpeechUser getUser() {
		return sUser;
	}

	public boolean login(Context context, String user, String password, String params,
			final SpeechListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(null);
				}
			});
		}
		return true;
	}
}
