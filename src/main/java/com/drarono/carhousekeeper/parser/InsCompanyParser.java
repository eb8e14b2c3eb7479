/*
 * Parses a JSON array into CompanyInfo objects, one per element and in array order, each holding
 * name, address, phone and intro text.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.model.CompanyInfo;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsCompanyParser implements JsonParser<ArrayList<CompanyInfo>> {

    @Override
    public ArrayList<CompanyInfo> parseJsonToResult(String jsonString) throws Exception {
        JSONArray jsonArray = new JSONArray(jsonString);
        int length = jsonArray.length();
        ArrayList<CompanyInfo> companyInfos = new ArrayList<CompanyInfo>();
        for (int i = 0; i < length; i++) {
            // Each element is read as an object and handed straight to buildCompanyInfos.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            companyInfos.add(buildCompanyInfos(jsonObject));
        }
        return companyInfos;
    }

    /**
     * Copies four string fields; a missing key becomes an empty string, not null.
     */
    private CompanyInfo buildCompanyInfos(JSONObject jsonObject) {
        CompanyInfo companyInfo = new CompanyInfo();
        companyInfo.setName(jsonObject.optString("name"));
        companyInfo.setAddress(jsonObject.optString("address"));
        companyInfo.setTel(jsonObject.optString("tel"));
        companyInfo.setIntro(jsonObject.optString("intro"));
        return companyInfo;
    }

}
