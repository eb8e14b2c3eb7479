/*
 * Stand-in for the iFlytek speech SDK's SpeechListener (the result of SpeechUser.login).
 * onCompleted gets null on success, else the error.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

	void onEvent(int eventType, Bundle params);

	void onData(byte[] data);

	void onCompleted(SpeechError error);
}
