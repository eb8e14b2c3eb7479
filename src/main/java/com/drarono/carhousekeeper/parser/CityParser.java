/*
 * Parses a JSON array of cities into City objects through createCity, then keeps only entries
 * whose id is not "0" and whose debug field is empty. Four specific city names get fixed ids
 * during creation, before the filter runs. Any exception while parsing turns the whole result into
 * null.
 */
package com.drarono.carhousekeeper.parser;

import android.text.TextUtils;

import com.drarono.carhousekeeper.model.City;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityParser implements JsonParser<ArrayList<City>> {

    private static final String CITYID = "CityID";
    private static final String PARENTID = "ParentID";
    private static final String WEATHERID = "WeatherID";
    private static final String CITYNAME = "CityName";
    private static final String ENGNAME = "EngName";
    /**
     * JSON key of a flag field; any non-empty value excludes the city from the result.
     */
    private static final String DEBUG = "debug";

    @Override
    public ArrayList<City> parseJsonToResult(String json) throws Exception {
        ArrayList<City> list = new ArrayList<City>();

        // An exception on any element discards cities already collected, so callers must handle
        // null and not just an empty list.
        try {
            JSONArray jArr = new JSONArray(json);
            if (jArr != null && jArr.length() > 0) {
                for (int i = 0; i < jArr.length(); i++) {
                    City city = createCity(jArr.getJSONObject(i));
                    // Filtering runs after createCity, so the id override counts. An entry for one
                    // of the four fixed names sent with CityID "0" leaves createCity as "201",
                    // "2401", "2601" or "3101" and is kept.
                    if (city != null && !city.getCityID().equals("0")
                            && TextUtils.isEmpty(city.getDebug())) {
                        list.add(city);
                    }
                }
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 构造城市
     */
    public City createCity(JSONObject obj) {
        City city = new City();
        city.setCityID(obj.optString(CITYID));
        city.setCityName(obj.optString(CITYNAME));
        city.setEngName(obj.optString(ENGNAME));
        city.setParentID(obj.optString(PARENTID));
        city.setWeatherID(obj.optString(WEATHERID));
        city.setDebug(obj.optString(DEBUG));
        // These four names get a hard-coded id whatever CityID the JSON holds; every other city
        // keeps its parsed id.
        if ("北京".equals(city.getCityName())) {
            city.setCityID("201");
        } else if ("上海".equals(city.getCityName())) {
            city.setCityID("2401");
        } else if ("天津".equals(city.getCityName())) {
            city.setCityID("2601");
        } else if ("重庆".equals(city.getCityName())) {
            city.setCityID("3101");
        }
        return city;
    }
}
