/*
 * Decrypts a DES-encrypted response with Decrypt.DESDecrypt, reads the result as a JSON array and
 * turns each element with a non-empty "Name" into a Master. parseJsonToResult runs the loop, and
 * build1 maps one object, returning null to mark an entry that is skipped. The caller gets null,
 * not an empty list, when decryption yields null or the array is empty.
 */
package com.drarono.carhousekeeper.parser;

import android.text.TextUtils;

import com.drarono.carhousekeeper.db.model.Master;
import com.drarono.carhousekeeper.util.StringUtils;
import com.drarono.template.commonlib.json.JsonParser;
import com.drarono.template.commonlib.utils.Decrypt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterParser implements JsonParser<ArrayList<Master>> {

	@Override
	public ArrayList<Master> parseJsonToResult(String jsonString) throws Exception {
		// Decryption comes before any JSON parsing, so the input must be the encrypted text; if
		// the decrypted string is not a JSON array, new JSONArray throws.
		String str = Decrypt.DESDecrypt(jsonString);
		ArrayList<Master> mList = new ArrayList<Master>();
		
        if (str != null)
        {
        	JSONArray jArray = new JSONArray(str);
        	
        	if (jArray != null && jArray.length() > 0)
        	{
        		Master brand = null;
        		for (int i = 0; i < jArray.length(); i++)
        		{ 
        			brand = build1(jArray.getJSONObject(i));        	
        			if (brand != null)
        			{
        				mList.add(brand);
        			}	
        		}
        	 
        		return mList;
        	}
        }
		
        return null;
	}
	
	/**
	 * Objects with a missing or empty Name give null and are dropped by the caller. The other
	 * fields use optString, so absent keys become empty strings, and the cover photo passes
	 * through StringUtils.filterBrandImage before it is stored.
	 */
	private Master build1(JSONObject jsonObject) throws Exception{
		
		Master brand = null;
		if (jsonObject != null)
		{
			String name = jsonObject.optString("Name");
			if (!TextUtils.isEmpty(name))
			{
				brand = new Master();
				brand.setName(name);
				brand.setInitial(jsonObject.optString("Initial"));
				brand.setCoverPhoto(StringUtils.filterBrandImage(jsonObject.optString("CoverPhoto")));
				brand.setMasterId(jsonObject.optString("MasterID"));
				brand.setPv(jsonObject.optString("PV"));
			}
		}

		return brand;
	}

}
