/*
 * Stores city history rows in the bitauto_user_history_city table. It can bulk-insert them, clear
 * the whole table, or list the rows that match both a location and a car number.
 */
package com.drarono.carhousekeeper.dao;

import android.content.Context;
import android.database.Cursor;

import com.drarono.carhousekeeper.db.model.HistoryCity;

import java.util.ArrayList;
import java.util.List;

public class HistoryCityDao extends BaseDao {
	
	public HistoryCityDao(Context context){
		super(context);
	}

	public void insertHistoryCity(List<HistoryCity> citys){
		bulkInsert("bitauto_user_history_city", citys);
	}

	/**
	 * 删除所有历史城市数据
	 */
	public void deleteAll() {
		delete("bitauto_user_history_city", null , null);
	}

	/**
	 * 查询指定位置和车牌号的历史城市
	 * @param loc
	 * @param carnumber
	 * @return
	 */
	public ArrayList<HistoryCity> queryAll(String loc,final String carnumber) {
		ArrayList<HistoryCity> cars = new ArrayList<HistoryCity>();
		// Both values are bound as arguments, so only rows equal on loc and on carnumber are
		// returned. They come back in the provider's default order.
		String where = "loc = ? and carnumber = ?";
		String[] args = {loc,carnumber};
    	Cursor cursor = query("bitauto_user_history_city", null, where , args, null);
    	while (cursor.moveToNext()){
    		HistoryCity car = new HistoryCity(cursor);
    		cars.add(car);
    	}
    	cursor.close();
    	return cars;
	}
}
