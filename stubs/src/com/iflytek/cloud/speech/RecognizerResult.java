/*
 * Stand-in for the iFlytek speech SDK's RecognizerResult. getResultString() is a dictation (iat)
 * JSON result: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<text>"}]}]} — one word entry holding the whole
 * recognised text as its only candidate (XunFeiJsonParser.parseIatResult reads it back).
 */
package com.iflytek.cloud.speech;

public class RecognizerResult {

	private final String mJson;

	RecognizerResult(String json) {
		mJson = json;
	}

	public String getResultString() {
		return mJson;
	}
}
