/*
 * Copies the "imageurl" field of an upload response into a new map under the same key; a missing
 * field maps to an empty string, and invalid JSON throws.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.template.commonlib.json.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UplaodUrlParser implements JsonParser<Map>{

	@Override
	public Map parseJsonToResult(String jsonString) throws Exception {
		
		JSONObject jObject = new JSONObject(jsonString);
		 Map<String, String> map = new HashMap<String,String>();
		 map.put("imageurl", jObject.optString("imageurl"));
		return map;
	}

}
