/*
 * Stores and queries expense records in the user_carinfo_expense table through the inherited
 * BaseDao helpers, keyed by car_number for listings, by user_id for single records and by _id for
 * some updates and deletes. A syncflag column tracks upload state: setAllSyncFlagSyncd turns 0
 * into 1 and setSyncFlagByUUID writes any value. The year and month listings drop items whose
 * syncFlag is -1, while queryNotUploadExpense returns every row not at 1. Single-record lookups
 * keep the last cursor row and return null when nothing matches.
 */
package com.drarono.carhousekeeper.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.drarono.carhousekeeper.model.UserExpense;

import java.util.ArrayList;
import java.util.List;

public class UserExpenseDao extends BaseDao {

    public UserExpenseDao(Context context) {
        super(context);
    }

    public void insert(List<UserExpense> list) {
        bulkInsert("user_carinfo_expense", list);
    }

    /**
     * Returns every expense of the car in cursor order, including rows at -1.
     */
    public List<UserExpense> queryByCarNumber(String number) {
        String where = "car_number = ?";
        String[] whereArgs = {number};
        Cursor cursor = query("user_carinfo_expense", null, where, whereArgs, null);
        ArrayList<UserExpense> list = new ArrayList<UserExpense>();
        while (cursor.moveToNext()) {
            UserExpense item = new UserExpense(cursor);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public List<UserExpense> queryByCarNumber(String number, int type) {
        ArrayList<UserExpense> list = new ArrayList<UserExpense>();
        // The selection filters on car_number, so every row for that car is returned.
        String where = "car_number = ?";
        String[] whereArgs = {number};
        Cursor cursor = query("user_carinfo_expense", null, where, whereArgs, null);
        while (cursor.moveToNext()) {
            UserExpense item = new UserExpense(cursor);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public List<UserExpense> queryByCarNumberAndYear(String number, String year) {
        String where = "car_number = ? and year=?";
        String[] whereArgs = {number, year};
        // Rows come back ordered by the date column; flagged rows are filtered in Java below
        // rather than in the selection.
        Cursor cursor = query("user_carinfo_expense", null, where, whereArgs, "date");
        ArrayList<UserExpense> list = new ArrayList<UserExpense>();
        while (cursor.moveToNext()) {
            UserExpense item = new UserExpense(cursor);
            // Items at -1 are left out of the listing.
            if (item.syncFlag != -1) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Matches user_id, the same column queryByUUID uses, and returns the last matching row or
     * null.
     */
    public UserExpense queryByFeedId(String id) {
        String where = "user_id = ? ";
        String[] whereArgs = {id};
        Cursor cursor = query("user_carinfo_expense", null, where, whereArgs, null);
        UserExpense item = null;
        while (cursor.moveToNext()) {
            item = new UserExpense(cursor);
        }
        cursor.close();
        return item;
    }

    public void updateById(String feedid, ContentValues values) {
        // Rows are matched on user_id; updateExpenseUUID is the variant that matches _id.
        String where = "user_id = ? ";
        String[] whereArgs = {feedid};
        update("user_carinfo_expense", values, where, whereArgs);
    }

    public List<UserExpense> queryByCarNumberAndDate(String number, String month, String year) {
        ArrayList<UserExpense> list = new ArrayList<UserExpense>();
        // car_number, month and year must all match, and month and year are compared as the
        // strings given, so they must be in the same form as the stored values.
        String where = "car_number = ?" + " and "
                + "month= ?" + " and "
                + "year= ?";
        String[] whereArgs = {number, month, year};
        Cursor cursor = query("user_carinfo_expense", null, where, whereArgs, "date");
        while (cursor.moveToNext()) {
            UserExpense item = new UserExpense(cursor);
            if (item.syncFlag != -1) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every row for every car, flagged or not.
     */
    public ArrayList<UserExpense> queryAll() {
        Cursor cursor = query("user_carinfo_expense", null, null, null, null);
        ArrayList<UserExpense> list = new ArrayList<UserExpense>();
        while (cursor.moveToNext()) {
            UserExpense item = new UserExpense(cursor);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public void setAllSyncFlagSyncd() {
        // Only rows at 0 become 1; rows at -1 keep that flag.
        String where = "syncflag =?";
        String[] whereArgs = {"0"};
        ContentValues values = new ContentValues();
        values.put("syncflag", 1);
        update("user_carinfo_expense", values, where, whereArgs);
    }

    public void setSyncFlagByUUID(String uuid, int flag) {
        ContentValues values = new ContentValues();
        // The new flag goes to all rows that share this user_id.
        values.put("syncflag", flag);
        update("user_carinfo_expense", values, "user_id = ?", new String[]{uuid});
    }

    public UserExpense queryByUUID(String uuid) {
        String where = "user_id = ?";
        String[] whereArgs = {uuid};
        UserExpense item = null;
        Cursor cursor = query("user_carinfo_expense", null, where, whereArgs, null);
        while (cursor.moveToNext()) {
            item = new UserExpense(cursor);
        }
        cursor.close();
        return item;
    }

    /**
     * Changes the one expense row with that _id.
     */
    public void updateExpenseUUID(String id, ContentValues values) {
        String where = "_id = ?";
        String[] whereArgs = {id};
        update("user_carinfo_expense", values, where, whereArgs);
    }

    public int deleteByCarNumberAndDate(String id) {
        // Deletes by _id alone and returns the int that delete reports; no car number or date
        // takes part.
        String where = "_id= ?";
        String[] whereArgs = {id};
        int a = delete("user_carinfo_expense", where, whereArgs);
        return a;
    }

    public int deleteAll() {
        // Clears the whole expense table and returns delete's result.
        int a = delete("user_carinfo_expense", null, null);
        return a;
    }

    public ArrayList<UserExpense> queryNotUploadExpense() {
        // Every row whose syncflag is not 1 qualifies, so rows at 0 and at -1 both come back.
        String where = "syncflag != ?";
        String[] selectionArgs = {"1"};
        Cursor cursor = query("user_carinfo_expense", null, where, selectionArgs, null);
        ArrayList<UserExpense> list = new ArrayList<UserExpense>();
        while (cursor.moveToNext()) {
            UserExpense item = new UserExpense(cursor);
            // Rows with a null or empty feeid are skipped.
            if (item != null && !TextUtils.isEmpty(item.feeid)) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }
}
