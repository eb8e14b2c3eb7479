/*
 * Parses a JSON array into Responsibilities objects holding title, icon id, intro, intro id and a
 * second intro field. Exceptions are caught and printed, so bad input gives back the items built
 * before the failure, or an empty list. It never returns null, unlike CityParser, which returns
 * null on error.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.model.Responsibilities;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保险责任的Parser
 */
public class InsResponsibilityParser implements JsonParser<ArrayList<Responsibilities>> {

    @Override
    public ArrayList<Responsibilities> parseJsonToResult(String jsonString) throws Exception {
        ArrayList<Responsibilities> responInfos = new ArrayList<Responsibilities>();
        // A failure on element 3 of 5 returns the first three items with no sign of error beyond
        // the printed trace.
        try {
            if (jsonString != null) {
                JSONArray array = new JSONArray(jsonString);
                int length = array.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        responInfos.add(buildResponInfos(jsonObject));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responInfos;
    }

    /**
     * Each of the five fields becomes an empty string when its key is missing.
     */
    private Responsibilities buildResponInfos(JSONObject jsonObject) {
        Responsibilities res = new Responsibilities();
        res.setTitle(jsonObject.optString("title"));
        res.setIconId(jsonObject.optString("iconId"));
        res.setIntro(jsonObject.optString("intro"));
        res.setIntroId(jsonObject.optString("introId"));
        res.setIntro01(jsonObject.optString("intro01"));
        return res;
    }

}
