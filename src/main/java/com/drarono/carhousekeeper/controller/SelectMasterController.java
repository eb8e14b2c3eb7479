/*
 * Downloads all masters, replaces the MasterDao table with them and turns the stored rows into
 * two-column rows for display. getLocalTwoColumnMasters pairs consecutive masters of the same
 * group and leaves the second slot empty when a group ends on an odd item.
 */
package com.drarono.carhousekeeper.controller;

import android.content.Context;
import android.text.TextUtils;

import com.drarono.carhousekeeper.api.SelectCarAPI;
import com.drarono.carhousekeeper.dao.MasterDao;
import com.drarono.carhousekeeper.db.model.Master;
import com.drarono.carhousekeeper.model.TwoColumnMaster;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.template.base.controller.BaseController;
import com.drarono.template.base.controller.DoAsyncTaskCallback;
import com.drarono.template.base.controller.UpdateViewCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectMasterController extends BaseController {
    private MasterDao masterDao;

    public SelectMasterController(Context context) {
        masterDao = new MasterDao(context);
    }

    public void getTwoColumnMasters(UpdateViewCallback<ArrayList<TwoColumnMaster>> updateViewCallback) {
        doAsyncTask(updateViewCallback, new DoAsyncTaskCallback<Object, ArrayList<TwoColumnMaster>>() {
            @Override
            public ArrayList<TwoColumnMaster> doAsyncTask(Object... params) throws Exception {
                List<Master> list = SelectCarAPI.getAllMasters();
                // The table is cleared only after the fetch succeeded, so a network error keeps
                // the old data.
                masterDao.deleteAll();
                masterDao.insertMasters(list);
                return getLocalTwoColumnMasters();
            }
        });
    }

    public ArrayList<TwoColumnMaster> getLocalTwoColumnMasters() {

        // Stays null when the table is empty, so callers get null rather than an empty list.
        ArrayList<TwoColumnMaster> TwoColumnMasterList = null;
        ArrayList<Master> rawList = masterDao.queryAll();
        if (!ListUtils.isEmpty(rawList)) {

            TwoColumnMasterList = new ArrayList<TwoColumnMaster>();
            TwoColumnMaster temp = null;
            String lastGroup = rawList.get(0).getGroupName();

            // pair masters two per row; a group change closes the current row early
            for (int i = 0, count = rawList.size(); i < count; i++) {
                Master m = rawList.get(i);

                // Example with groups A,A,A,B: [A1,A2] is added, and A3 starts a row. B1 closes
                // that row as [A3,null] and starts its own row, which the check after the loop
                // adds as [B1].
                if (temp == null) {
                    temp = new TwoColumnMaster();
                    temp.setFirstItem(m);
                    lastGroup = m.getGroupName();
                } else if (TextUtils.equals(lastGroup, m.getGroupName())) {
                    temp.setSecondItem(m);
                    TwoColumnMasterList.add(temp);
                    temp = null;
                } else {
                    temp.setSecondItem(null);
                    TwoColumnMasterList.add(temp);
                    temp = new TwoColumnMaster();
                    temp.setFirstItem(m);
                    lastGroup = m.getGroupName();
                }
            }
            // The last row is still open when the list ends on an unpaired item.
            if (temp != null) {
                TwoColumnMasterList.add(temp);
            }
        }

        return TwoColumnMasterList;
    }
}
