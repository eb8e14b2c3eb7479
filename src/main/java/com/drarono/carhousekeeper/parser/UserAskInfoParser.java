/*
 * Maps a flat user profile response into a BbsUserModel, reading the identity fields plus the
 * question, answer and best-answer counts, all as strings.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.db.model.BbsUserModel;
import com.drarono.template.commonlib.json.JsonParser;

import org.json.JSONObject;

public class UserAskInfoParser implements JsonParser<BbsUserModel> {

	@Override
	public BbsUserModel parseJsonToResult(String jsonString) throws Exception {
		
		// Invalid input throws here; every field below uses optString, so absent keys become empty
		// strings.
		JSONObject jObject = new JSONObject(jsonString);
		BbsUserModel user = null;
		if (jObject != null)
		{
			user = new BbsUserModel();
		    user.setUserid(jObject.optString("UserId"));
		    user.setUsername(jObject.optString("UserName"));
		    user.setUserType(jObject.optString("UserType"));
		    user.setUseravatar(jObject.optString("UserAvatar"));
		    user.setRegisterTime(jObject.optString("RegisterTime"));
		    
		    user.setQuestCount(jObject.optString("QuestionCount"));
		    user.setAnswerCount(jObject.optString("AnswerCount"));
		    user.setBestAnswerCount(jObject.optString("BestAnswerCount")); 
		}	
		
		return user;
	}

}
