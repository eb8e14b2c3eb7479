/*
 * Turns a car-model list response into CarSummary objects. The raw text goes through
 * Decrypt.DESDecrypt first, and only the decrypted result is parsed as a JSON array. Each element
 * becomes a summary through build, which copies string fields and stamps every entry with the
 * series id given to the constructor. Elements without a Car_ID key are left out, and the method
 * returns an empty list rather than null when decryption yields null.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.db.model.CarSummary;
import com.drarono.template.commonlib.json.JsonParser;
import com.drarono.template.commonlib.utils.Decrypt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName CarSummaryParser
 */
public class CarSummaryParser implements JsonParser<ArrayList<CarSummary>> {
    /**
     * Series id fixed per parser instance and copied into every CarSummary it builds.
     */
    private String serialId;

    public CarSummaryParser(String serialId) {
        this.serialId = serialId;
    }

    /**
     * JSON key names in the decrypted payload; each maps to one CarSummary setter in build.
     */
    private static final String CARNAME = "Car_Name";
    private static final String CARID = "Car_ID";
    private static final String CARIMG = "CarImg";
    private static final String CAR_YEARTYPE = "Car_YearType";
    private static final String ENGINE_MAXPOWER = "Engine_MaxPower";
    private static final String UNDERPAN_FORWARDGERNUM = "UnderPan_ForwardGearNum";
    private static final String UNDERPAN_TRANSMISSIONTYPE = "UnderPan_TransmissionType";
    private static final String ENGINE_EXHAUSFORFLOAT = "Engine_ExhaustForFloat";
    private static final String AVERAGEPRICE = "AveragePrice";
    private static final String CARREFERPRICE = "CarReferPrice";
    private static final String CAR_SALESTATE = "Car_SaleState";
    private static final String MAXPRICE = "MaxPrice";
    private static final String MINPRICE = "MinPrice";
    private static final String SALE_STATUS = "SaleStatus";

    @Override
    public ArrayList<CarSummary> parseJsonToResult(String jsonString) throws Exception {
        String jContent = Decrypt.DESDecrypt(jsonString);
        ArrayList<CarSummary> list = new ArrayList<CarSummary>();

        // A null result from decryption skips parsing, so callers get an empty list.
        if (jContent != null) {
            JSONArray jArry = new JSONArray(jContent);

            int length = jArry.length();

            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    CarSummary carType = build(jArry.getJSONObject(i));
                    // build returns null for objects lacking Car_ID; those entries are dropped,
                    // and the surviving order follows the array.
                    if (carType != null) {
                        list.add(carType);
                    }
                }
            }
        }
        return list;
    }

    private CarSummary build(JSONObject jObj) {

        CarSummary car = null;
        if (jObj != null) {
            // opt yields Java null only when the key is absent; a key present with any value
            // passes this check.
            if (jObj.opt(CARID) != null) {
                car = new CarSummary();
                // optString yields an empty string for a missing key, so the remaining setters
                // receive empty strings, never null.
                car.setCarID(jObj.optString(CARID));
                car.setCarName(jObj.optString(CARNAME));
                car.setCarImage(jObj.optString(CARIMG));
                car.setCarTypeYear(jObj.optString(CAR_YEARTYPE));
                car.setAveragePrice(jObj.optString(AVERAGEPRICE));
                car.setCarReferPrice(jObj.optString(CARREFERPRICE));
                car.setCarSaleState(jObj.optString(CAR_SALESTATE));
                car.setEngine_MaxPower(jObj.optString(ENGINE_MAXPOWER));
                car.setUnderPan_ForwardGearNum(jObj.optString(UNDERPAN_FORWARDGERNUM));
                car.setUnderPan_TransmissionType(jObj.optString(UNDERPAN_TRANSMISSIONTYPE));
                car.setEngine_ExhaustForFloat(jObj.optString(ENGINE_EXHAUSFORFLOAT));
                car.setSaleStatus(jObj.optString(SALE_STATUS));
                car.setMaxPrice(jObj.optString(MAXPRICE));
                car.setMinPrice(jObj.optString(MINPRICE));
                // The same constructor-supplied series id goes onto every summary from this
                // response.
                car.setSerierId(serialId);
            }
        }
        return car;
    }
}
