/*
 * Reads and writes two tables: bitauto_weizhang_city_new, a city list with province name, English
 * province name, city id and city name, and bitauto_user_history_city, which records cities per
 * car by loc, carnumber and CityName. The city list is filled through bulkInsert and read whole,
 * per province, grouped into provinces, or singly by name or id. History rows are added one at a
 * time, updated by car number and city, and listed newest first. All access goes through the
 * inherited BaseDao helpers, and each cursor is closed before returning.
 */
package com.drarono.carhousekeeper.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarono.carhousekeeper.db.model.HistoryCity;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.model.WeizhangProvince;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the toUpperCase call without a locale in getProvinceName.
 */
@SuppressLint("DefaultLocale")
public class WeizhangCityDao extends BaseDao {

    public WeizhangCityDao(Context context) {
        super(context);
    }

    public void insertWeizhang(List<WeiZhangCity.CityItem> list) {
        bulkInsert("bitauto_weizhang_city_new", list);
    }

    public List<WeiZhangCity.CityItem> queryAll() {
        Cursor cursor = query("bitauto_weizhang_city_new", null, null, null, null);
        ArrayList<WeiZhangCity.CityItem> list = new ArrayList<WeiZhangCity.CityItem>();
        while (cursor.moveToNext()) {
            WeiZhangCity.CityItem item = new WeiZhangCity.CityItem(cursor);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    @SuppressLint("DefaultLocale")
    public ArrayList<WeizhangProvince> getProvinceName() {
        String[] column = {"ParentName", "ParentEngName", "CityId", "CityName"};
        // GROUP BY is appended through the selection after an always-true condition, so the query
        // yields one row per ParentEngName, and the other columns of each row come from one city
        // of that group chosen by SQLite.
        String selection = "(0==0) GROUP BY (ParentEngName)";
        Cursor cursor = query("bitauto_weizhang_city_new", column, selection, null, null);
        ArrayList<WeizhangProvince> list = new ArrayList<WeizhangProvince>();
        while (cursor.moveToNext()) {
            WeizhangProvince provice = new WeizhangProvince();
            provice.name = cursor.getString(cursor.getColumnIndex("ParentName"));
            // letter is the first character of ParentEngName in upper case, e.g. "hebei" gives
            // "H"; an empty or null value throws here.
            provice.letter = cursor.getString(cursor.getColumnIndex("ParentEngName"))
                    .substring(0, 1).toUpperCase();
            // id holds the CityId of whichever city stood for the group.
            provice.id = cursor.getString(cursor.getColumnIndex("CityId"));
            list.add(provice);
        }
        cursor.close();
        return list;
    }

    public ArrayList<WeiZhangCity.CityItem> getWeizhangCity(String provincename) {
        ArrayList<WeiZhangCity.CityItem> list = new ArrayList<WeiZhangCity.CityItem>();
        // Returns every city whose ParentName equals the argument, in cursor order.
        String where = "ParentName" + " = " + "?";
        String[] whereArgs = {provincename};
        Cursor cursor = query("bitauto_weizhang_city_new", null, where, whereArgs, null);
        while (cursor.moveToNext()) {
            WeiZhangCity.CityItem item = new WeiZhangCity.CityItem(cursor);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public WeiZhangCity.CityItem getWeizhangCityByCityName(String cityName) {
        WeiZhangCity.CityItem item = null;
        String where = "CityName" + " = " + "?";
        String[] whereArgs = {cityName};
        Cursor cursor = query("bitauto_weizhang_city_new", null, where, whereArgs, null);
        // With duplicate names the last cursor row wins; the result is null when nothing matches.
        while (cursor.moveToNext()) {
            item = new WeiZhangCity.CityItem(cursor);
        }
        cursor.close();
        return item;
    }

    public WeiZhangCity.CityItem getWeizhangCityByCityId(String cityId) {
        WeiZhangCity.CityItem item = null;
        String where = "CityId" + " = " + "?";
        String[] whereArgs = {cityId};
        Cursor cursor = query("bitauto_weizhang_city_new", null, where, whereArgs, null);
        // Same last-row rule as the lookup by name.
        while (cursor.moveToNext()) {
            item = new WeiZhangCity.CityItem(cursor);
        }
        cursor.close();
        return item;
    }

    public void insertHistoryCity(HistoryCity city) {
        // The single city is wrapped in a list so the shared bulkInsert can store it.
        ArrayList<HistoryCity> list = new ArrayList<HistoryCity>();
        list.add(city);
        bulkInsert("bitauto_user_history_city", list);
    }

    public void updateHistory(HistoryCity city) {
        // Matches carnumber and CityName only, so history rows of that number and city are updated
        // under every loc.
        String where = "carnumber = ? and "
                + "CityName = ?";
        String[] whereArgs = {city.carnumber, city.CityName};
        ContentValues values = new ContentValues();
        values = city.getContentValues();
        // date is put again after getContentValues, so the row always receives city.date.
        values.put("date", city.date);
        update("bitauto_user_history_city", values, where, whereArgs);
    }

    public HistoryCity queryHistoryCity(String loc, String carNumber, String city) {
        HistoryCity item = null;
        String where = "loc = ? and "
                + "carnumber = ? and "
                + "CityName=?";
        String[] whereArgs = {loc, carNumber, city};
        // Results are ordered by date and the loop keeps the last row, so with duplicates the row
        // that sorts last by date is returned.
        Cursor cursor = query("bitauto_user_history_city", null, where, whereArgs,
                "date");
        while (cursor.moveToNext()) {
            item = new HistoryCity(cursor);
        }
        cursor.close();
        return item;
    }

    public ArrayList<HistoryCity> queryHistoryCityByCarNumber(String loc, String carNumber) {
        ArrayList<HistoryCity> list = new ArrayList<HistoryCity>();
        String where = "loc = ?" + "and "
                + "carnumber = ? ";
        String[] whereArgs = {loc, carNumber};
        // Descending date order puts the most recent history city first.
        Cursor cursor = query("bitauto_user_history_city", null, where, whereArgs,
                "date" + " desc");
        while (cursor.moveToNext()) {
            HistoryCity item = new HistoryCity(cursor);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public void deleteAll() {
        // Empties only the city list; the history table is left unchanged.
        delete("bitauto_weizhang_city_new", null, null);
    }
}
