/*
 * Reads the "List" object from a fuel-price response and copies four grade prices, keyed "92#",
 * "93#", "95#" and "97#", into a FulePrice as strings.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.model.FulePrice;
import com.drarono.template.commonlib.json.JsonParser;

import org.json.JSONObject;

public class FulePriceParser implements JsonParser<FulePrice> {

    @Override
    public FulePrice parseJsonToResult(String jsonString) throws Exception {
        FulePrice fulePrice = null;
        if (jsonString != null) {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                JSONObject priceList = jsonObject.optJSONObject("List");
                // Without a "List" object, and for a null input, the method returns null instead
                // of an empty FulePrice.
                if (priceList != null) {
                    fulePrice = new FulePrice();
                    fulePrice.setPriceOf92(priceList.optString("92#"));
                    fulePrice.setPriceOf95(priceList.optString("95#"));
                    fulePrice.setPriceOf93(priceList.optString("93#"));
                    // A missing grade key becomes an empty string through optString.
                    fulePrice.setPriceOf97(priceList.optString("97#"));
                }
            }
        }
        return fulePrice;
    }
}
