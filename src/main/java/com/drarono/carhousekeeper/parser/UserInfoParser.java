/*
 * Maps a flat forum user response into a BbsUser with id, name, grade, avatar, post count and
 * money, all as strings. Invalid JSON throws from the constructor, and absent keys become empty
 * strings through optString.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.model.BbsUser;
import com.drarono.template.commonlib.json.JsonParser;

import org.json.JSONObject;

public class UserInfoParser implements JsonParser<BbsUser> {
	
	@Override
	public BbsUser parseJsonToResult(String jsonString) throws Exception {
		JSONObject jObject = new JSONObject(jsonString);
		BbsUser user = null;
		if (jObject != null)
		{
			user = new BbsUser();
		    user.setUserid(jObject.optString("UserID"));
		    user.setUsername(jObject.optString("UserName"));
		    user.setUsergrade(jObject.optString("UserGrade"));
		    user.setUseravatar(jObject.optString("UserAvatar"));
		    user.setPostcount(jObject.optString("PostCount"));
		    user.setMoney(jObject.optString("Money"));
		}	
		
		return user;
	}

}
