/*
 * Stores and reads per-car violation records and per-car, per-location query dates in two tables,
 * weizhang_result_new and weizhang_result_date. It writes and reads them through the bulkInsert,
 * query, update and delete helpers inherited from BaseDao. Network items become UserWeizhangResult
 * rows tagged with a car number and a traffic location, and reads filter by car number and,
 * optionally, that location. Each cursor-based read walks its cursor to the end and closes it
 * before returning, so callers get plain lists or a single object.
 */
package com.drarono.carhousekeeper.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarono.carhousekeeper.db.model.WeizhangResultOfDate;
import com.drarono.carhousekeeper.model.NewWeizhangResult;
import com.drarono.carhousekeeper.model.UserWeizhangResult;

import java.util.ArrayList;
import java.util.List;

public class WeizhangDao extends BaseDao {
    public WeizhangDao(Context context) {
        super(context);
    }

    /**
     * Copies date, address, detail, money and point from every item and stamps each copy with the
     * same car number and traffic value, so one call stores a whole result set for one car and
     * location. An empty list hands an empty list to bulkInsert.
     */
    public void insertWeizhang(List<NewWeizhangResult.NewWeizhangItem> list, String carnumber,String traffic) {
        List<UserWeizhangResult> result = new ArrayList<>();
        for (NewWeizhangResult.NewWeizhangItem item : list) {
            UserWeizhangResult tmp = new UserWeizhangResult();
            tmp.carNumber = carnumber;
            tmp.date = item.date;
            tmp.address = item.address;
            tmp.detail = item.detail;
            tmp.money = item.money;
            tmp.point = item.point;
            tmp.traffic = traffic;
            result.add(tmp);
        }
        bulkInsert("weizhang_result_new", result);
    }

    /**
     * Returns only rows matching both the car number and the traffic location, in cursor order, or
     * an empty list when none match.
     */
    public List<UserWeizhangResult> queryAllByCarNumber(String carnumber,String location) {
        String selection = "carNumber = ? and traffic = ?";
        String[] params = {carnumber,location};
        Cursor cursor = query("weizhang_result_new", null, selection, params, null);
        ArrayList<UserWeizhangResult> result = new ArrayList<UserWeizhangResult>();
        while (cursor.moveToNext()){
            UserWeizhangResult tmp = new UserWeizhangResult(cursor);
            result.add(tmp);
        }
        cursor.close();
        return result;
    }
    /**
     * Like the two-argument overload but without the traffic filter, so rows for every location of
     * the car come back together.
     */
    public List<UserWeizhangResult> queryAllByCarNumber(String carnumber) {
        String selection = "carNumber = ? ";
        String[] params = {carnumber};
        Cursor cursor = query("weizhang_result_new", null, selection, params, null);
        ArrayList<UserWeizhangResult> result = new ArrayList<UserWeizhangResult>();
        while (cursor.moveToNext()){
            UserWeizhangResult tmp = new UserWeizhangResult(cursor);
            result.add(tmp);
        }
        cursor.close();
        return result;
    }

    /**
     * 添加地址
     * @param loc
     * @param carnumber
     */
    public void addWeizhangResultForLoc(String loc,String carnumber){
        // Overwrites traffic on every row of this car, whatever location each row held before.
        String where = "carNumber = ?";
        String[] params = {carnumber};
        ContentValues values = new ContentValues();
        values.put("traffic",loc);
        update("weizhang_result_new",values,where,params);
    }

    /**
     * 删除所有
     */
    public void deleteAllBCarNumber(String carnumber,String traffic) {
        // Removes only the rows for this car and location; rows of the same car under other
        // traffic values stay.
        String check = "carNumber = ? and traffic = ? ";
        String[] carparams = {carnumber,traffic};
        delete("weizhang_result_new", check, carparams);
    }

    /**
     * 添加
     *
     * @param list
     */
    public void insertWeizhangResultByItem(List<UserWeizhangResult> list) {
        // Unlike insertWeizhang, writes the given rows as they are, without setting car number or
        // traffic.
        bulkInsert("weizhang_result_new", list);
    }

    /**
     * 根据车牌检索，当前始终返回空列表
     *
     * @param carnumber
     * @return
     */
    public ArrayList<UserWeizhangResult> queryAllResultByCarNumber(String carnumber) {
        ArrayList<UserWeizhangResult> array = new ArrayList<UserWeizhangResult>();
        return array;
    }

    /**
     * insert weizhang result date
     * @param list
     */
    public void inserWeizhangDate(List<WeizhangResultOfDate> list) {
        // Writes to the separate date table that queryWeizhangDateByLoc and queryAllDate read
        // back.
        bulkInsert("weizhang_result_date", list);
    }

    /**
     * 根据车牌,检索时间
     *
     * @param carnumber
     * @param loc
     * @return
     */
    public WeizhangResultOfDate queryWeizhangDateByLoc(String carnumber, String loc) {
        // Stays null when no row matches; in the date table the address column holds the location.
        WeizhangResultOfDate result = null;
        String selection = "carNumber = ? and address = ? ";
        String[] params = {carnumber, loc};
        Cursor cursor = query("weizhang_result_date", null, selection, params, null);
        // If several rows match, each one replaces the previous one, so the last row the cursor
        // returns wins.
        while (cursor.moveToNext()) {
            result = new WeizhangResultOfDate(cursor);
        }
        cursor.close();
        return result;
    }
    /**
     * 根据车牌,更新时间
     * @param carnumber
     * @param loc
     * @param resultOfDate
     */
    public void  updateWeizhangDate(String carnumber, String loc,WeizhangResultOfDate resultOfDate){
        String selection = "carNumber = ? and address = ? ";
        String[] params = {carnumber, loc};
        ContentValues values = new ContentValues();
        // Every column in the record's own ContentValues is written onto the rows selected by car
        // number and address.
        values = resultOfDate.getContentValues();
        update("weizhang_result_date", values, selection, params);
    }
    public ArrayList<WeizhangResultOfDate> queryAllDate() {
        ArrayList<WeizhangResultOfDate> result = new ArrayList<WeizhangResultOfDate>();
        // With no selection, every stored date record for every car is returned.
        Cursor cursor = query("weizhang_result_date", null, null, null, null);
        WeizhangResultOfDate tmp;
        while (cursor.moveToNext()) {
            tmp = new WeizhangResultOfDate(cursor);
            result.add(tmp);
        }
        cursor.close();
        return result;
    }
}
