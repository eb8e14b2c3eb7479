/*
 * Parses the car-info response for both the query and the add calls, telling them apart by whether
 * the Data text contains a car-number marker. A query's Data is decoded by Gson into a list of
 * UserCarInfo, while an add gets a single blank entry. In both cases convertTo from StatusParser
 * then copies the top-level status fields onto the first entry.
 */
package com.drarono.carhousekeeper.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.interfaces.StatusParser;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 该类是用来解析用户爱车信息的
 */
public class CarInfoParser extends StatusParser implements JsonParser<List<UserCarInfo>> {
    public static final String DATA = "Data";
    public static final String UID = "uid";
    public static final String UNAME = "uname";

    @Override
    public List<UserCarInfo> parseJsonToResult(String jsonString) throws Exception {
        List<UserCarInfo> carInfos = null;

        if (jsonString != null) {

            JSONObject jObject = new JSONObject(jsonString);

            /**
             * 查询和添加爱车时都是 Data 字段,用来存放具体的数据
             */
            String data = jObject.optString(DATA);

            // optString returns an empty string when Data is absent, so this branch still runs;
            // the empty text has no marker and takes the else path.
            if (data != null) {
                /**
                 * 通过判断是否包含字段 mCarNumber 来区分是查询还是添加返回的数据
                 */
                if (data.contains("mCarNumber")) {
                    // Gson reads the whole Data text as a JSON list of UserCarInfo.
                    Gson gson = new Gson();
                    carInfos = gson.fromJson(data.toString(), new TypeToken<List<UserCarInfo>>() {
                    }.getType());
                } else {
                    // An add response gets one blank item so the status copy below has an object
                    // to fill.
                    carInfos = new ArrayList<UserCarInfo>();
                    UserCarInfo userCarInfo = new UserCarInfo();
                    carInfos.add(userCarInfo);
                }
                // Only the first element receives the top-level fields. A null jsonString skips
                // everything and the method returns null.
                convertTo(jObject, carInfos.get(0));
            }

        }

        return carInfos;
    }
}
