/*
 * Stand-in for the iFlytek speech SDK's RecognizerListener: what SpeechRecognizer.startListening
 * reports, on the main thread (see SpeechRecognizer for the order).
 */
package com.iflytek.cloud.speech;

public interface RecognizerListener {

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);
}
