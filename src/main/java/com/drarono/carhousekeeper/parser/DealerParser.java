/*
 * Parses a JSON array into a Dealer list with one entry per element, in array order, each built by
 * Dealer's JSONObject constructor.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.db.model.Dealer;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

public class DealerParser implements JsonParser<ArrayList<Dealer>> {

    @Override
    public ArrayList<Dealer> parseJsonToResult(String jsonString) throws Exception {
        JSONArray jsonArray = new JSONArray(jsonString);
        final int length = jsonArray.length();
        ArrayList<Dealer> dealers = new ArrayList<Dealer>();
        for (int i = 0; i < length; i++) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed to Dealer as is.
            dealers.add(new Dealer(jsonArray.optJSONObject(i)));
        }
        return dealers;
    }

}
