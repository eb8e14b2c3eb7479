/*
 * Keeps car model rows in the brandType table, grouped by series. Rows are inserted in bulk,
 * deleted or listed per seriesId, and looked up one at a time by Car_ID. Selections come from
 * buildWhere, so ids are quoted into the selection text and no args are bound.
 */
package com.drarono.carhousekeeper.dao;

import android.content.Context;
import android.database.Cursor;

import com.drarono.carhousekeeper.db.model.CarSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * 车款数据库操作
 */
public class CarSummaryDao extends BaseDao {
	
	public CarSummaryDao(Context context){
		super(context);
	}
	
	/**
	 * 插入车款数据
	 * @param cars
	 */
	public void insertCars(List<CarSummary> cars){
		bulkInsert("brandType", cars);
	}
	
	/**
	 * 删除指定车系的数据
	 * @param carSerialId
	 */
	public void deleteAll(String carSerialId) {
		// Removes only the rows of this series; other series stay.
		String where = buildWhere("seriesId", carSerialId);
		delete("brandType", where , null);
	}
	
	/**
	 * 查询指定车系所有的车款
	 * @return
	 */
	public ArrayList<CarSummary> queryAll(String carSerialId) {
		String where = buildWhere("seriesId", carSerialId);
    	// Newest Car_YearType comes first, then names sort alphabetically within a year.
    	Cursor cursor = query("brandType", null, where , null, "Car_YearType desc,Car_Name asc");
    	ArrayList<CarSummary> cars = new ArrayList<CarSummary>();
    	while (cursor.moveToNext()){
    		CarSummary car = new CarSummary(cursor);
    		cars.add(car);
    	}
    	cursor.close();
    	return cars;
	}

	/**
	 * Returns the first matching row, or null when no row matches.
	 */
	public CarSummary queryByCarId(String carId) {
		String where = buildWhere("Car_ID", carId);
		Cursor cursor = query("brandType", null, where, null, null);
		CarSummary car = null;
		if (cursor.moveToNext()) {
			car = new CarSummary(cursor);
		}
		cursor.close();
		return car;
	}
}
