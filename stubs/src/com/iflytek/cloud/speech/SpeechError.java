/*
 * Stand-in for the iFlytek speech SDK's SpeechError: a code and a text to show the user.
 * The stand-in SpeechRecognizer reports one (code NO_SPEECH = 1) when no text is set.
 */
package com.iflytek.cloud.speech;

public class SpeechError {

	/** Code of the error given when nothing was recognised. */
	static final int NO_SPEECH = 1;

	private final int mCode;
	private final String mDescription;

	SpeechError(int code, String description) {
		mCode = code;
		mDescription = description;
	}

	public String getErrorDescription() {
		return mDescription;
	}
}
