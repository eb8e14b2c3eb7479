/*
 * Caches news list items in the bitautoNews table through the BaseDao resolver helpers. insertCars
 * bulk-inserts the items, queryAll rebuilds every row in the provider's default order, and
 * deleteAll empties the table.
 */
package com.drarono.carhousekeeper.dao;

import android.content.Context;
import android.database.Cursor;

import com.drarono.carhousekeeper.model.BitautoNews;

import java.util.ArrayList;
import java.util.List;

public class BitautoNewsDao extends BaseDao {

    public BitautoNewsDao(Context context) {
        super(context);
    }

    public void insertCars(List<BitautoNews.ListNews> kipers) {
        bulkInsert("bitautoNews", kipers);
    }

    public ArrayList<BitautoNews.ListNews> queryAll() {
        // A null projection and null sort return all columns in the provider's default order. Each
        // row becomes a ListNews through its Cursor constructor.
        Cursor cursor = query("bitautoNews", null, null, null, null);
        ArrayList<BitautoNews.ListNews> cars = new ArrayList<BitautoNews.ListNews>();
        while (cursor.moveToNext()) {
            BitautoNews.ListNews car = new BitautoNews.ListNews(cursor);
            cars.add(car);
        }
        cursor.close();

        return cars;
    }

    public void deleteAll() {
        delete("bitautoNews", null, null);
    }
}
