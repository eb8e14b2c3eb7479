/*
 * Parses a validation-code response into a ValidateCodeModel: convertTo fills fields from the
 * top-level object, then the code id and image data come from the nested "Data" object. Null input
 * returns null.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.db.model.ValidateCodeModel;
import com.drarono.carhousekeeper.interfaces.StatusParser;
import com.drarono.template.commonlib.json.JsonParser;

import org.json.JSONObject;

public class ValidateCodeParser extends StatusParser implements JsonParser<ValidateCodeModel> {
	
	public static final String DATA = "Data";
	
	public static final String VALIDATECODEID = "ValidateCodeID";
	public static final String VALIDATECODEDATA = "ValidateCodeData";


	@Override
	public ValidateCodeModel parseJsonToResult(String jsonString) throws Exception {
		if (jsonString != null)
        {
			ValidateCodeModel vc = new ValidateCodeModel();
            JSONObject jObject = new JSONObject(jsonString);
			
            convertTo(jObject, vc);
            
            JSONObject data = jObject.optJSONObject(DATA);
            
            if (data != null)
            {
            	vc.setValidateCodeID(data.optString(VALIDATECODEID));
            	
            	// optString gives "" for a missing key, so the image data is set only when
            	// non-empty and otherwise keeps the model's default; the id above is set even when
            	// it is empty.
            	String imageString = data.optString(VALIDATECODEDATA);
            	if (imageString != null && !imageString.equals(""))
            		vc.setValidateCodeData(imageString);
            }

            

            return vc;
        }
		
		return null;
	}

}
