/*
 * Reads and writes the user_carinfo table of saved cars through the query, update, delete and
 * bulkInsert helpers it inherits, locating rows mostly by mCarNumber and mCarLoc. A syncflag
 * column tracks upload state: setSyncTagDelete writes -1, updateCarOfTraffic writes 0,
 * setAllSyncFlagSyncd moves every 0 to 1, and setSyncFlagByNum writes any value. Most reads leave
 * out rows at -1, queryDeleteFlagCarInfo returns only those, and the two flag-based delete methods
 * purge rows at 1 or at -1. Each read walks its cursor to the end and closes it before returning.
 */
package com.drarono.carhousekeeper.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.drarono.carhousekeeper.db.model.UserCarInfo;

import java.util.ArrayList;
import java.util.List;

public class UserCarInfoDao extends BaseDao {

    public UserCarInfoDao(Context context) {
        super(context);
    }

    /** 向user_carinfo表中插入汽车数据 */
    public void insertCarInfo(List<UserCarInfo> carInfo) {
        bulkInsert("user_carinfo", carInfo);
    }

    /**
     * Returns every car whose syncflag is not -1, so cars marked deleted stay out of normal lists.
     */
    public ArrayList<UserCarInfo> queryAllCarInfo() {
        String where = "syncflag != ?";
        String[] selectionArgs = {"-1"};
        Cursor cursor = query("user_carinfo", null, where, selectionArgs, null);
        ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
        while (cursor.moveToNext()) {
            UserCarInfo item = new UserCarInfo(cursor);
            // Rows with a null or empty mCarNumber are dropped; the next three list queries repeat
            // this filter.
            if (item != null && !TextUtils.isEmpty(item.getmCarNumber())) {
                list.add(item);
            }

        }
        cursor.close();
        return list;
    }

    /**
     * No syncflag condition is applied, so cars at -1 are included as long as they have a car
     * number.
     */
    public ArrayList<UserCarInfo> queryAllCar() {
        Cursor cursor = query("user_carinfo", null, null, null, null);
        ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
        while (cursor.moveToNext()) {
            UserCarInfo item = new UserCarInfo(cursor);
            if (item != null && !TextUtils.isEmpty(item.getmCarNumber())) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Selects only syncflag 0, the value updateCarOfTraffic writes and setAllSyncFlagSyncd later
     * turns into 1.
     */
    public ArrayList<UserCarInfo> queryNotUploadCarInfo() {
        String where = "syncflag = ?";
        String[] selectionArgs = {"0"};
        Cursor cursor = query("user_carinfo", null, where, selectionArgs, null);
        ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
        while (cursor.moveToNext()) {
            UserCarInfo item = new UserCarInfo(cursor);
            if (item != null && !TextUtils.isEmpty(item.getmCarNumber())) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Collects the rows that setSyncTagDelete set to -1.
     */
    public ArrayList<UserCarInfo> queryDeleteFlagCarInfo() {
        String where = "syncflag = ?";
        String[] selectionArgs = {"-1"};
        Cursor cursor = query("user_carinfo", null, where, selectionArgs, null);
        ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
        while (cursor.moveToNext()) {
            UserCarInfo item = new UserCarInfo(cursor);
            if (item != null && !TextUtils.isEmpty(item.getmCarNumber())) {
                // O_type 2 is set on the returned object only; the stored row is not changed.
                item.setO_type(2);
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Writes flag to every row with this car number, whatever its loc or current flag.
     */
    public void setSyncFlagByNum(String num, int flag) {
        ContentValues values = new ContentValues();
        values.put("syncflag", flag);
        update("user_carinfo", values, "mCarNumber = ?", new String[]{num});
    }

    /**
     * No selection is given, so mWeizhangCount becomes the string "-1" in every row of the table.
     */
    public void setWeizhangCount() {
        ContentValues values = new ContentValues();
        values.put("mWeizhangCount", "-1");
        update("user_carinfo", values, null, null);
    }

    /**
     * Same reset as setWeizhangCount, limited to rows with this car number.
     */
    public void setWeizhangCountByNumber(String carnumber) {
        ContentValues values = new ContentValues();
        values.put("mWeizhangCount", "-1");
        update("user_carinfo", values, "mCarNumber = ?", new String[]{carnumber});
    }

    /**
     * Only rows at 0 become 1; rows at -1 keep that flag.
     */
    public void setAllSyncFlagSyncd() {
        String where = "syncflag = ?";
        String[] selectionArgs = {"0"};
        ContentValues values = new ContentValues();
        values.put("syncflag", 1);
        update("user_carinfo", values, where, selectionArgs);
    }

    /** 从user_carinfo表中根据carnumber查询车辆数据 */
    public UserCarInfo queryCarInfoById(String id) {
        // The argument is compared with mCarNumber, not _id, and rows at -1 are excluded.
        String where = "mCarNumber = ? and "
                + "syncflag != ?";
        String[] selectionArgs = {id, "-1"};
        // "u_date" is passed as the ordering argument of query.
        Cursor cursor = query("user_carinfo", null, where,
                selectionArgs, "u_date");
        UserCarInfo item = null;
        // Each row overwrites item, so the last cursor row is returned; with no match the result
        // is null.
        while (cursor.moveToNext()) {
            item = new UserCarInfo(cursor);
        }
        cursor.close();
        return item;
    }

    /**
     * cityName is compared with the mCarTraff column, and unlike the earlier list queries rows
     * with an empty car number are kept.
     */
    public ArrayList<UserCarInfo> queryCarByCity(String cityName) {
        String selection = "mCarTraff = ? and syncflag != ?";
        String[] selectionArgs = {cityName, "-1"};
        ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
        Cursor cursor = query("user_carinfo", null, selection,
                selectionArgs, null);
        while (cursor.moveToNext()) {
            UserCarInfo item = new UserCarInfo(cursor);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public UserCarInfo queryCarByNumber(String loc, String number) {
        String selection = "mCarNumber = ? and "
                + "mCarLoc = ? and "
                + "syncflag != ?";
        // The values are listed as number, loc to line up with the placeholders, the reverse of
        // the parameter order.
        String[] selectionArgs = {number, loc, "-1"};
        Cursor cursor = query("user_carinfo", null, selection,
                selectionArgs, null);
        UserCarInfo item = null;
        // With several matches the last cursor row wins; with none the result is null.
        while (cursor.moveToNext()) {
            item = new UserCarInfo(cursor);
        }
        cursor.close();
        return item;
    }

    public ArrayList<UserCarInfo> queryCarByLoc(String loc) {
        String selection = "mCarLoc = ? and syncflag != ?";
        String[] selectionArgs = {loc, "-1"};
        ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
        Cursor cursor = query("user_carinfo", null, selection,
                selectionArgs, null);
        while (cursor.moveToNext()) {
            UserCarInfo item = new UserCarInfo(cursor);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /** 根据车牌号码将车辆信息标记为已删除 */
    public void setSyncTagDelete(String carNumber) {
        // Every row with this car number gets -1, which hides it from most reads until
        // deleteCarByFlagDeleted removes it.
        String where = "mCarNumber = ?";
        String[] selectionArgs = {carNumber};
        ContentValues values = new ContentValues();
        values.put("syncflag", -1);
        update("user_carinfo", values, where, selectionArgs);
    }

    /** 删除所有数据 */
    public void deleteAll() {
        // With no selection every car row is removed, whatever its syncflag.
        delete("user_carinfo", null, null);
    }

    /** 删除user_carinfo中syncflag==1的记录 */
    public void deleteCarByFlagSynced() {
        String where = "syncflag = ?";
        String[] selectionArgs = {"1"};
        delete("user_carinfo", where, selectionArgs);
    }

    /**
     * Purges the rows set to -1 by setSyncTagDelete.
     */
    public void deleteCarByFlagDeleted() {
        String where = "syncflag = ?";
        String[] selectionArgs = {"-1"};
        delete("user_carinfo", where, selectionArgs);
    }

    public void updateById(String id, ContentValues values) {
        // Matches the _id column, unlike most updates here, which match mCarNumber.
        String where = "_id = ?";
        String[] selectionArgs = {id};
        update("user_carinfo", values, where, selectionArgs);
    }

    public void updateById(String id, UserCarInfo info) {
        String where = "_id = ?";
        String[] selectionArgs = {id};
        ContentValues values = new ContentValues();
        values = info.getContentValues();
        // Any mWeizhangCount carried by info is replaced with "-1", the same reset
        // setWeizhangCount uses.
        values.put("mWeizhangCount", "-1");
        update("user_carinfo", values, where, selectionArgs);
    }

    public void updateCarOfTraffic(String traffic, UserCarInfo info, String trafficEng) {
        String where = "mCarLoc = ? and "
                + "mCarNumber = ?";
        // The row is located by the loc and number already held in info, so those two fields
        // cannot be changed through this method.
        String[] selectionArgs = {info.mCarLoc, info.mCarNumber};
        ContentValues values = new ContentValues();
        values = info.getContentValues();
        // traffic and trafficEng replace what info supplies for these columns, and syncflag 0
        // makes the row show up in queryNotUploadCarInfo.
        values.put("mCarTraff", traffic);
        values.put("mCarTraffEng", trafficEng);
        values.put("syncflag", 0);
        update("user_carinfo", values, where, selectionArgs);
    }

    public void setWeiZhangNotice(String loc, String carNum, boolean isChecked) {
        String where = new StringBuilder().append("mCarLoc")
                .append(" = ? and ").append("mCarNumber")
                .append(" = ?").toString();
        String[] selectionArgs = {loc, carNum};
        ContentValues values = new ContentValues();
        // The Boolean goes into ContentValues and SQLite keeps it as 1 or 0, which
        // getWeiZhangNotice reads back with getInt.
        values.put("remind", isChecked);
        update("user_carinfo", values, where, selectionArgs);
    }

    public int getWeiZhangNotice(String loc, String carNum) {
        // Defaults to 1 when no row matches, so an unknown car reports the same value as a stored
        // true.
        int flag = 1;
        String where = new StringBuilder().append("mCarLoc")
                .append(" = ? and ").append("mCarNumber")
                .append(" = ?").toString();
        String[] selectionArgs = {loc, carNum};
        String[] columns = {"remind"};
        Cursor cursor = query("user_carinfo", columns, where,
                selectionArgs, null);
        // With several matching rows the value of the last one is returned.
        while (cursor.moveToNext()) {
            flag = cursor.getInt(cursor.getColumnIndex("remind"));
        }
        cursor.close();
        return flag;
    }
}
