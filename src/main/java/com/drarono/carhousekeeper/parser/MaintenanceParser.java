/*
 * Builds a maintenance plan from two parts of one response. "MaintainList" is an object keyed by
 * item id, whose entries become MaintenanceDetail values with a minimum and maximum price parsed
 * from the StuffPrice text. "CycleList" is an array of cycles, each naming item ids. For each
 * cycle, build sums the min and max prices of the ids found in the detail map. The details must be
 * built first because the cycle totals look them up.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.model.MaintenanceDetail;
import com.drarono.carhousekeeper.model.MaintenanceItem;
import com.drarono.carhousekeeper.model.MaintenanceList;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintenanceParser implements JsonParser<MaintenanceList> {

    @Override
    public MaintenanceList parseJsonToResult(String jsonString) throws Exception {

        MaintenanceList list = null;
        if (jsonString != null) {
            JSONObject jsonObject = new JSONObject(jsonString);
            list = new MaintenanceList();

            // Must come before build below, which reads prices from this map; a missing
            // MaintainList gives a null map.
            HashMap<String, MaintenanceDetail> details = buildDetails(jsonObject.optJSONObject("MaintainList"));
            list.setDetails(details);

            ArrayList<MaintenanceItem> items = build(jsonObject.optJSONArray("CycleList"), details);
            list.setItems(items);
        }

        return list;
    }

    /**
     * Keys are the JSON keys of MaintainList, used later as the item ids that cycles refer to; a
     * key whose value is not an object maps to null.
     */
    private HashMap<String, MaintenanceDetail> buildDetails(JSONObject jsonObject) {
        if (jsonObject != null) {
            HashMap<String, MaintenanceDetail> map = new HashMap<String, MaintenanceDetail>();
            Iterator<String> keys = jsonObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, buildDetail(jsonObject.optJSONObject(key)));
                }
                return map;
            }
        }

        return null;
    }

    /**
     * Keeps the raw StuffPrice text for display and stores integer bounds for totalling.
     */
    private MaintenanceDetail buildDetail(JSONObject jsonObject) {
        MaintenanceDetail detail = null;
        if (jsonObject != null) {
            detail = new MaintenanceDetail();
            detail.setItemId(jsonObject.optString("ItemID"));
            detail.setItemName(jsonObject.optString("ItemName"));

            String priceString = jsonObject.optString("StuffPrice");
            detail.setItemPrice(priceString);
            // optString never returns null, so the range is always parsed, and an absent key gives
            // an empty string.
            if (priceString != null) {

                // Drops commas and one other listed character, then splits on the range separator.
                // A single number such as "1,200" gives one part, so min and max are both 1200; a
                // two-part range of 100 and 200 gives min 100, max 200; parts after the second are
                // ignored.
                String[] prices = priceString.replaceAll("[,\u5143]", "").split("\uff5e");
                int minp = 0, maxp = 0;
                // Non-numeric text makes Integer.valueOf throw. An empty price splits into one
                // empty part and leaves both bounds 0; if only the second part fails, min keeps
                // its value and max stays 0.
                try {
                    if (prices.length >= 2) {
                        minp = Integer.valueOf(prices[0]);
                        maxp = Integer.valueOf(prices[1]);
                    } else if (prices.length == 1) {
                        minp = Integer.valueOf(prices[0]);
                        maxp = minp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                detail.setMinPrice(minp);
                detail.setMaxPrice(maxp);
            }
        }
        return detail;
    }

    /**
     * Each JSON cycle becomes one MaintenanceItem with its id list and price totals, in array
     * order; non-object entries are skipped.
     */
    private ArrayList<MaintenanceItem> build(JSONArray jsonArray, HashMap<String, MaintenanceDetail> details) {
        ArrayList<MaintenanceItem> list = null;
        if (jsonArray != null) {

            int length = jsonArray.length();
            list = new ArrayList<MaintenanceItem>();
            for (int i = 0; i < length; i++) {

                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    // The cycle's display name is what gets stored as its cycle id.
                    String cycleId = jsonObject.optString("CycleName");
                    JSONArray array = jsonObject.optJSONArray("Items");
                    int len = array.length();

                    MaintenanceItem item = new MaintenanceItem();
                    item.setCycleId(cycleId);

                    int totalPriceMin = 0;
                    int totalPriceMax = 0;
                    ArrayList<String> detailsId = new ArrayList<String>();
                    for (int j = 0; j < len; j++) {
                        String id = array.optString(j);
                        detailsId.add(id);

                        // Ids with no detail are still listed but add nothing. Items A at 100 to
                        // 200 and B at 50 give totals of min 150 and max 250.
                        MaintenanceDetail detail = details.get(id);
                        if (detail != null) {
                            totalPriceMin += detail.getMinPrice();
                            totalPriceMax += detail.getMaxPrice();
                        }
                    }
                    item.setTotalPriceMax(totalPriceMax);
                    item.setTotalPriceMin(totalPriceMin);

                    item.setDetailsId(detailsId);

                    list.add(item);
                }
            }
        }
        return list;
    }

}
