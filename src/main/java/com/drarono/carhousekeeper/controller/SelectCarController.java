/*
 * Downloads the cars of one serial from SelectCarAPI, replaces that serial's rows in CarSummaryDao
 * and returns the rows read back. getLocalCars reads the same rows without a network call.
 */
package com.drarono.carhousekeeper.controller;

import android.content.Context;

import com.drarono.carhousekeeper.api.SelectCarAPI;
import com.drarono.carhousekeeper.dao.CarSummaryDao;
import com.drarono.carhousekeeper.db.model.CarSummary;
import com.drarono.template.base.controller.BaseController;
import com.drarono.template.base.controller.DoAsyncTaskCallback;
import com.drarono.template.base.controller.UpdateViewCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectCarController extends BaseController {

    private CarSummaryDao mCarSummaryDao;

    public SelectCarController(Context context) {
        mCarSummaryDao = new CarSummaryDao(context);
    }

    public void getSerials(final String serialId, UpdateViewCallback<ArrayList<CarSummary>> updateViewCallback) {
        doAsyncTask(updateViewCallback, new DoAsyncTaskCallback<Object, ArrayList<CarSummary>>() {
            @Override
            public ArrayList<CarSummary> doAsyncTask(Object... params) throws Exception {
                List<CarSummary> list = SelectCarAPI.getCarsBySerialId(serialId);
                // Deletion is limited to this serial and happens after the fetch, so a failed
                // fetch leaves the old rows in place.
                mCarSummaryDao.deleteAll(serialId);
                mCarSummaryDao.insertCars(list);
                // Returning the stored rows rather than the fetched list makes the result match a
                // later getLocalCars call.
                return getLocalCars(serialId);
            }
        });
    }

    public ArrayList<CarSummary> getLocalCars(String serialId) {
        return mCarSummaryDao.queryAll(serialId);
    }
}
