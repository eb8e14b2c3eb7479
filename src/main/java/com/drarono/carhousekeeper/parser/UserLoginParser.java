/*
 * Parses a login response into a UserLoginModel: the inherited convertTo fills the common fields
 * from the top-level object, then uid and uname are read from the nested "Data" object. Null input
 * returns null.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.db.model.UserLoginModel;
import com.drarono.carhousekeeper.interfaces.StatusParser;
import com.drarono.template.commonlib.json.JsonParser;

import org.json.JSONObject;

public class UserLoginParser extends StatusParser implements JsonParser<UserLoginModel> {
	
	public static final String DATA = "Data";
	public static final String UID = "uid"; 
	public static final String UNAME = "uname";


	@Override
	public UserLoginModel parseJsonToResult(String jsonString) throws Exception {
		
		if (jsonString != null)
        {
            JSONObject jObject = new JSONObject(jsonString);
			UserLoginModel ul = new UserLoginModel();
            convertTo(jObject, ul);

            // When Data is absent or not an object, the model keeps only what convertTo set.
            JSONObject data = jObject.optJSONObject(DATA);
            if (data != null)
            {
            	ul.setUId(data.optString(UID));
            	ul.setUName(data.optString(UNAME));
            }

            return ul;
        }
		
		return null;
	}

}
