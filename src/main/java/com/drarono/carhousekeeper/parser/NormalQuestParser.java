/*
 * Parses a plain JSON response whose questions sit under body.data.items into NormalQuestModel
 * objects, one per array element and in array order. A null input returns null, while a missing
 * body, data or items level returns an empty list.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.interfaces.AskJsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NormalQuestParser implements AskJsonParser<ArrayList<NormalQuestModel>> {
	
	@Override
	public ArrayList<NormalQuestModel> parseJsonToResult(String jsonString) throws Exception {
		
		ArrayList<NormalQuestModel> mList = null;
		if (jsonString == null)
		{
			return null;
		}
		mList = new ArrayList<NormalQuestModel>();
		JSONObject jObject = new JSONObject(jsonString); 
		JSONObject body = jObject.optJSONObject("body");
		// body may be absent, so the data lookup is guarded; a missing level at either depth
		// returns the empty list created above.
		JSONObject data = body == null ? null : body.optJSONObject("data");
		if (data == null)
		{
			return mList;
		}
		
		JSONArray jArray = data.optJSONArray("items");
		if (jArray == null)
		{
			return mList;
		}
		int len = jArray.length();
     
		JSONObject questionObject;
		NormalQuestModel model;
		for (int i = 0; i < len; i++)
		{
			// Each element is read as a JSON object; every field then comes from optString, so a
			// missing key becomes an empty string.
			questionObject = jArray.optJSONObject(i);
			model = new NormalQuestModel();
			
			model.setId(questionObject.optString("id"));
			model.setTitle(questionObject.optString("title"));
			// The "username" key is stored as the author, and "answerscount" below is stored as
			// the quest count.
			model.setAuthor(questionObject.optString("username"));
		    model.setUpdatetime(questionObject.optString("created"));
		    model.setStatus(questionObject.optString("status"));
		    model.setUserId(questionObject.optString("userid"));
		    model.setQuestCount(questionObject.optString("answerscount"));
		    mList.add(model);
		}
		 
		return mList;
	}

}
