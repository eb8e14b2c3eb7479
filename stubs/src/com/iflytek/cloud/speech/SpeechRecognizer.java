/*
 * Stand-in for the iFlytek speech SDK's dictation recognizer. It hears nothing: the recognised text
 * is a setting.
 *
 * Setting: the system property "stub.speech.text" (read when listening starts), e.g. "保养多少钱".
 *
 * API:
 *   static SpeechRecognizer createRecognizer(Context context)
 *   void startListening(RecognizerListener listener) — on the main thread: onBeginOfSpeech() at
 *       once; after LISTEN_MILLIS (1000 ms) of "listening", onEndOfSpeech() and then
 *       - with the setting non-empty: onResult(result, true), one RecognizerResult whose JSON
 *         (see RecognizerResult) holds the whole text;
 *       - else: onError(new SpeechError(SpeechError.NO_SPEECH, "没有听到声音，请再说一次")).
 *       Starting again while listening cancels the earlier session first.
 *   void stopListening() — ends the listening now (the result or error follows at once).
 *   void cancel() — drops the session; nothing more is reported.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

	public static final String SETTING = "stub.speech.text";
	public static final long LISTEN_MILLIS = 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private RecognizerListener mListener;
	private String mText;

	private final Runnable mFinish = new Runnable() {
		@Override
		public void run() {
			RecognizerListener listener = mListener;
			String text = mText;
			mListener = null;
			if (listener == null) {
				return;
			}
			listener.onEndOfSpeech();
			if (!TextUtils.isEmpty(text)) {
				listener.onResult(new RecognizerResult(toJson(text)), true);
			} else {
				listener.onError(new SpeechError(SpeechError.NO_SPEECH, "没有听到声音，请再说一次"));
			}
		}
	};

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	public void startListening(final RecognizerListener listener) {
		cancel();
		mListener = listener;
		mText = System.getProperty(SETTING);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == listener && listener != null) {
					listener.onBeginOfSpeech();
				}
			}
		});
		mHandler.postDelayed(mFinish, LISTEN_MILLIS);
	}

	public void stopListening() {
		if (mListener != null) {
			mHandler.removeCallbacks(mFinish);
			mHandler.post(mFinish);
		}
	}

	public void cancel() {
		mHandler.removeCallbacks(mFinish);
		mListener = null;
	}

	private static String toJson(String text) {
		try {
			JSONObject word = new JSONObject().put("w", text);
			JSONObject entry = new JSONObject().put("cw", new JSONArray().put(word));
			return new JSONObject().put("sn", 1).put("ls", true)
					.put("ws", new JSONArray().put(entry)).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
