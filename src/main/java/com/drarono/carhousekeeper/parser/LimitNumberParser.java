/*
 * Parses a JSON array into LimitModel objects, one per element and in array order, each built by
 * LimitModel's JSONObject constructor.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.model.LimitModel;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

public class LimitNumberParser implements JsonParser<ArrayList<LimitModel>> {
    @Override
    public ArrayList<LimitModel> parseJsonToResult(String jsonString) throws Exception {
        JSONArray jsonArray = new JSONArray(jsonString);
        int length = jsonArray.length();
        ArrayList<LimitModel> dealers = new ArrayList<LimitModel>();
        for (int i = 0; i < length; i++) {
            // Non-object elements reach the constructor as null through optJSONObject.
            dealers.add(new LimitModel(jsonArray.optJSONObject(i)));
        }

        return dealers;
    }

}
