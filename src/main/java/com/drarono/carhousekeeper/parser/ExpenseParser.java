/*
 * Parses the expense sync response. Data text containing the fee-id marker is decoded by Gson into
 * a list of SyncUserExpense; otherwise a single blank item is made. convertTo then copies the
 * top-level status fields onto the first item. Unlike the car-info parser, a null input returns an
 * empty list, not null.
 */
package com.drarono.carhousekeeper.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarono.carhousekeeper.interfaces.StatusParser;
import com.drarono.carhousekeeper.model.SyncUserExpense;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExpenseParser extends StatusParser implements JsonParser<List<SyncUserExpense>> {

    public static final String DATA = "Data";
    public static final String UID = "uid";
    public static final String UNAME = "uname";

    @Override
    public List<SyncUserExpense> parseJsonToResult(String result) throws Exception {
        List<SyncUserExpense> expense = new ArrayList<SyncUserExpense>();

        if (result != null) {
            JSONObject jObject = new JSONObject(result);

            String data = jObject.optString(DATA);
            // optString gives an empty string for a missing Data key, so this branch runs and the
            // else path adds the blank item.
            if (data != null) {
                if (data.contains("feeid")) {
                    Gson gson = new Gson();
                    expense = gson.fromJson(data.toString(),
                            new TypeToken<List<SyncUserExpense>>() {
                            }.getType());
                } else {
                    expense = new ArrayList<SyncUserExpense>();
                    SyncUserExpense item = new SyncUserExpense();
                    expense.add(item);
                }
            }

            // This runs outside the Data check and reads element 0, so it depends on the list
            // above holding at least one item.
            convertTo(jObject, expense.get(0));
        }

        return expense;
    }

}
