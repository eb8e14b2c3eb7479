/*
 * Reads a CityValueSet.CityItem structure into a list of Province objects, accepting CityItem
 * either as an array or as a single object. createProvince maps CityId and CityName and overrides
 * the id for four specific names. Input that is not valid JSON, or a CityItem in neither shape,
 * yields null, while an empty array yields an empty list.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.model.Province;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceParser implements JsonParser<ArrayList<Province>> {
	
	private String TAG = "ProvinceParser"; 


	@SuppressWarnings("unused")
	@Override
	public ArrayList<Province> parseJsonToResult(String jsonString)
			throws Exception {
		Province province = null;
		ArrayList<Province> list = new ArrayList<Province>();
		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonString);
			if (jo == null)
			{
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unparseable input returns null instead of throwing.
			return null;
		}
		
		try 
		{
			JSONArray ja = jo.getJSONObject("CityValueSet").getJSONArray("CityItem");
			if (ja.length() > 0)
			{
				for (int i = 0; i <  ja.length(); i++)
				{
					province = createProvince(ja.getJSONObject(i));
					// In the array form, entries whose id is "0" are left out; optString gives ""
					// for a missing CityId, so getProvinceId is never null here.
					if (province != null && !province.getProvinceId().equals("0"))
					{
						list.add(province);
					}
				}
				
				return list;
			}
			return list;
		} 
		catch (Exception e)
		{
			// CityItem may be a single object instead of an array
			try 
			{
					// Reached when any call in the array path throws, for example when CityItem is
					// an object. This single-object path adds the entry without the "0" id check.
					JSONObject item = jo.getJSONObject("CityValueSet").getJSONObject("CityItem");
					province = createProvince(item);		
					list.add(province);
					return list;
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
			
		}
		
		// Neither the array nor the single-object shape could be read.
		return null;
	}

	
	/**
	 * Takes the id from CityId and the name from CityName. When the name equals one of four fixed
	 * strings, the id from the response is replaced by a fixed value.
	 */
	private Province createProvince(JSONObject obj) 
	{
		Province p = new Province();
		p.setProvinceId(obj.optString("CityId"));
		
		p.setProvinceName(obj.optString("CityName"));
		
		// municipalities get fixed ids
		if ("\u5317\u4eac".equals(p.getProvinceName())) {
			p.setProvinceId("201");
		} else if ("\u4e0a\u6d77".equals(p.getProvinceName())) {
			p.setProvinceId("2401");
		} else if ("\u5929\u6d25".equals(p.getProvinceName())) {
			p.setProvinceId("2601");
		} else if ("\u91cd\u5e86".equals(p.getProvinceName())) {
			p.setProvinceId("3101");
		}
		return p;
	}
}
