/*
 * Turns a JSON object into a string map holding Status, Message and ID; optString makes a missing
 * key an empty string rather than a gap in the map.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.template.commonlib.json.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnswerParser implements JsonParser<Map> {

    @Override
    public Map parseJsonToResult(String jsonString) throws Exception {
        JSONObject jObject = new JSONObject(jsonString);

        HashMap<String, String> res = null;

        if (jObject != null) {
        	
        	res = new HashMap<String, String>();
        	
        	res.put("Status", jObject.optString("Status"));
        	res.put("Message", jObject.optString("Message"));
        	// The value is read from "ID" but stored under "Id", so callers must look it up with
        	// that spelling.
        	res.put("Id", jObject.optString("ID"));
        }
        
        return res;
    }

}
