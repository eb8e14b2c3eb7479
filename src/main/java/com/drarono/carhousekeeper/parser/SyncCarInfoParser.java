/*
 * Parses a sync response into a Status by handing the whole JSON object to the inherited
 * StatusParser.convertTo; null input returns null, and malformed JSON throws from the JSONObject
 * constructor.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.db.model.Status;
import com.drarono.carhousekeeper.interfaces.StatusParser;
import com.drarono.template.commonlib.json.JsonParser;

import org.json.JSONObject;

public class SyncCarInfoParser extends StatusParser implements JsonParser<Status>
{ 
	@Override
	public Status parseJsonToResult(String jsonString) throws Exception {

		if (jsonString != null)
        {
			JSONObject jObject = new JSONObject(jsonString); 
            Status s = new Status();
            convertTo(jObject, s); 
            return s;
        }
		
		return null;
	}
	
	

}
