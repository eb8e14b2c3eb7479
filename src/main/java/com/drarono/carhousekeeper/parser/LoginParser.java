/*
 * Maps a login response object into a BbsUser with status, uid, message and user name; missing
 * keys become empty strings.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.model.BbsUser;
import com.drarono.template.commonlib.json.JsonParser;

import org.json.JSONObject;

public class LoginParser implements JsonParser<BbsUser> {

    @Override
    public BbsUser parseJsonToResult(String jsonString) throws Exception {
    	
        BbsUser user = null;
        
        JSONObject jObject = new JSONObject(jsonString);
        
        if(jObject != null){
        	
        	user = new BbsUser();
        	
        	user.setStatus(jObject.optString("status"));
        	user.setUid(jObject.optString("uid"));
        	// The response key "msg" is stored as the user's error text.
        	user.setError(jObject.optString("msg"));
        	user.setUname(jObject.optString("uname"));
        	
        }
        
        return user;           
        
    }

}
