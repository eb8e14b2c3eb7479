/*
 * Turns a top-level JSON array of a user's questions or answers into UserQuestModel objects, one
 * per element and in order. The type passed to the constructor selects which key holds the status.
 * Null input gives an empty list.
 */
package com.drarono.carhousekeeper.parser;

import android.text.TextUtils;

import com.drarono.carhousekeeper.db.model.UserQuestModel;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAskQuestParser implements JsonParser<ArrayList<UserQuestModel>> {

    /**
     * Compared in build against "myanswer2"; any other value, including null, makes build read the
     * "Status" key.
     */
    private String mType;
	public UserAskQuestParser(String type) {
		super();
		mType = type;
	}

	@Override
	public ArrayList<UserQuestModel> parseJsonToResult(String jsonString) throws Exception {
		
		ArrayList<UserQuestModel> mlList = new ArrayList<UserQuestModel>();
		
		if (jsonString != null)
		{
			JSONArray array = new JSONArray(jsonString);
			if (array != null)
			{
				JSONObject object;
				UserQuestModel model;
				int length = array.length();
				for (int i = 0 ; i < length ; i++)
				{
					// Each element is read as an object by build, so every element of the array
					// must be a JSON object.
					object = array.optJSONObject(i);
					model = build(object);
					mlList.add(model);
				}
				
			}
		}
		
		return mlList;
	}

	private UserQuestModel build(JSONObject object) {
		UserQuestModel model = new UserQuestModel();
		
		model.setmQuestId(object.optString("Id"));
		model.setmTitle(object.optString("Title"));
		model.setmUserName(object.optString("UserName"));
		model.setmPostTime(object.optString("CreatedTime"));
		model.setmQuestCount(object.optString("AnswersCount"));
		// the "myanswer2" response uses a lower-case status key
		if (TextUtils.equals("myanswer2", mType))
		{
			model.setmStatus(object.optString("status"));
		}
		else
		{
			model.setmStatus(object.optString("Status"));
		}
		
		return model;
	}


}
