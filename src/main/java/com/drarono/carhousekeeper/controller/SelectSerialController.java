/*
 * Downloads the serials of one master from SelectCarAPI, replaces that master's rows in SerialDao
 * and returns the stored rows. getLocalSerials reads them without a network call.
 */
package com.drarono.carhousekeeper.controller;

import android.content.Context;

import com.drarono.carhousekeeper.api.SelectCarAPI;
import com.drarono.carhousekeeper.dao.SerialDao;
import com.drarono.carhousekeeper.db.model.Serial;
import com.drarono.template.base.controller.BaseController;
import com.drarono.template.base.controller.DoAsyncTaskCallback;
import com.drarono.template.base.controller.UpdateViewCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectSerialController extends BaseController {
    private SerialDao serialDao;

    public SelectSerialController(Context context) {
        serialDao = new SerialDao(context);
    }


    public void getSerials(final String masterId, UpdateViewCallback<ArrayList<Serial>> updateViewCallback) {
        doAsyncTask(updateViewCallback, new DoAsyncTaskCallback<Object, ArrayList<Serial>>() {
            @Override
            public ArrayList<Serial> doAsyncTask(Object... params) throws Exception {
                List<Serial> list = SelectCarAPI.getSerialsByMasterId(masterId);
                // Runs only after the fetch returned, so a failed request keeps the old rows for
                // this master; rows of other masters are untouched.
                serialDao.deleteAll(masterId);
                serialDao.insertSerials(list);
                // Reading back from the table gives the result in the same form as
                // getLocalSerials.
                return getLocalSerials(masterId);
            }
        });
    }

    public ArrayList<Serial> getLocalSerials(String masterId) {
        return serialDao.queryAll(masterId);
    }
}
