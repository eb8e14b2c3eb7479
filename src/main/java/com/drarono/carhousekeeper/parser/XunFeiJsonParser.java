package com.drarono.carhousekeeper.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the text out of an iFlytek dictation (iat) result:
 * {"ws":[{"cw":[{"w":"word"},…]},…]}, one "ws" entry per word with its candidates in "cw".
 */
public class XunFeiJsonParser {

	/**
	 * The first candidate of every word, joined. Text that is not such a result gives what was
	 * read up to that point, possibly "".
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONObject joResult = new JSONObject(new JSONTokener(json));
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
