/*
 * Maps a flat registration response into a BbsUserModel, with userauth stored as the account, plus
 * the message, user id and name; absent keys become empty strings, and invalid JSON throws.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.db.model.BbsUserModel;
import com.drarono.template.commonlib.json.JsonParser;

import org.json.JSONObject;

public class RegisterParser implements JsonParser<BbsUserModel> {

	@Override
	public BbsUserModel parseJsonToResult(String jsonString) throws Exception {
		
		JSONObject jObject = new JSONObject(jsonString);
		BbsUserModel user = new BbsUserModel();
		user.setAccount(jObject.optString("userauth"));
		user.setMsg(jObject.optString("msg"));
		user.setUid(jObject.optString("userid"));
		user.setUname(jObject.optString("username"));
		
		return user;
	}

}
