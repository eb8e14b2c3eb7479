/*
 * Syncs the user's car info and expense records with the server through SyncAPI, with one method
 * each for upload and download. Each method runs its call on a BaseHttpTask built with only the
 * callback, keeps the call's result in a field of the task and returns it. When the call throws,
 * the field stays null and the exception goes to mNetWorkException. Only the car info methods
 * print the stack trace.
 */
package com.drarono.carhousekeeper.controller;

import com.drarono.carhousekeeper.api.SyncAPI;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;
import com.drarono.carhousekeeper.model.SyncUserExpense;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.util.net.BaseHttpTask;

import java.util.List;

public class SyncController {
    /**
     * The callback receives the list that SyncAPI.uploadCarInfo returns, not the list passed in.
     */
    public static void uploadCarInfo(final List<UserCarInfo> infos, HttpCallBack<List<UserCarInfo>> callBack) {
        new BaseHttpTask<List<UserCarInfo>>(callBack) {

            List<UserCarInfo> carInfos = null;

            @Override
            protected List<UserCarInfo> doInBackground(Void... params) {
                try {
                    carInfos = SyncAPI.uploadCarInfo(infos);
                } catch (Exception e) {
                    mNetWorkException = e;
                    e.printStackTrace();
                }

                return carInfos;
            }
        }.execute();
    }

    public static void downloadCarInfo(HttpCallBack<List<UserCarInfo>> callBack) {
        new BaseHttpTask<List<UserCarInfo>>(callBack) {
            // Without an initializer the field still starts as null, so a failure returns null as
            // in uploadCarInfo.
            List<UserCarInfo> carInfos;

            @Override
            protected List<UserCarInfo> doInBackground(Void... params) {
                try {
                    carInfos = SyncAPI.downloadCarInfos();
                } catch (Exception e) {
                    mNetWorkException = e;
                    e.printStackTrace();
                }

                return carInfos;
            }
        }.execute();
    }

    /**
     * o_type is passed to SyncAPI.uploadUserExpense unchanged; its meaning is set there.
     */
    public static void uploadUserExpense(final List<UserExpense> infos, HttpCallBack<List<SyncUserExpense>> callBack, final int o_type) {
        new BaseHttpTask<List<SyncUserExpense>>(callBack) {
            List<SyncUserExpense> expenses;

            @Override
            protected List<SyncUserExpense> doInBackground(Void... params) {
                try {
                    expenses = SyncAPI.uploadUserExpense(infos, o_type);
                } catch (Exception e) {
                    mNetWorkException = e;
                }

                return expenses;
            }
        }.execute();
    }

    public static void downloadUserExpense(HttpCallBack<List<SyncUserExpense>> callBack) {
        new BaseHttpTask<List<SyncUserExpense>>(callBack) {
            List<SyncUserExpense> expenses;

            @Override
            protected List<SyncUserExpense> doInBackground(Void... params) {
                try {
                    expenses = SyncAPI.downloadUserExpense();
                } catch (Exception e) {
                    // No stack trace is printed here, so the stored exception is the only record
                    // of the failure.
                    mNetWorkException = e;
                }

                return expenses;
            }
        }.execute();
    }
}
