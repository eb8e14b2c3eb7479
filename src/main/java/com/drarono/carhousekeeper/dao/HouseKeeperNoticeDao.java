/*
 * Manages reminder rows in housekeeper_notice, keyed by carNumber. It can bulk-insert rows, update
 * or delete them by car number, list them all sorted by annualAuditDate or by renewalOfiInsurance,
 * and read one vehicle. Every car-number selection binds the number as an argument. setNoticeByNum
 * writes a single column named by the caller, so that name must match a column in the table.
 */
package com.drarono.carhousekeeper.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarono.carhousekeeper.db.model.HouseKeeperNoticeModel;

import java.util.ArrayList;
import java.util.List;

public class HouseKeeperNoticeDao extends BaseDao {

	public HouseKeeperNoticeDao(Context context) {
		super(context);
	}

	public void insertCarInfo(List<HouseKeeperNoticeModel> info) {
		bulkInsert("housekeeper_notice", info);
	}

	/**
	 * 根據車牌號修改列表數據
	 * 
	 * @param carnumber
	 * @param vlaues
	 */
	public void updateById(final String carnumber, ContentValues vlaues) {
		// Every row with this car number gets the given values, and the updated row count is
		// discarded.
		String where = "carNumber = ?";
		String[] args = { carnumber };
		this.update("housekeeper_notice", vlaues, where, args);
	}

	/**
	 * 查詢所有車牌號
	 * 
	 * @return
	 */
	public ArrayList<HouseKeeperNoticeModel> queryAllCarInfo() {
		// Sorted ascending by annualAuditDate, since no direction is given.
		Cursor cursor = query("housekeeper_notice", null, null, null,
				"annualAuditDate");
		ArrayList<HouseKeeperNoticeModel> cars = new ArrayList<HouseKeeperNoticeModel>();
		while (cursor.moveToNext()) {
			HouseKeeperNoticeModel car = new HouseKeeperNoticeModel(cursor);
			cars.add(car);
		}
		cursor.close();
		return cars;
	}

	public ArrayList<HouseKeeperNoticeModel> queryAllOrderByInsurance() {
		// Same read as queryAllCarInfo, but sorted ascending by renewalOfiInsurance.
		Cursor cursor = query("housekeeper_notice", null, null, null,
				"renewalOfiInsurance");
		ArrayList<HouseKeeperNoticeModel> cars = new ArrayList<HouseKeeperNoticeModel>();
		while (cursor.moveToNext()) {
			HouseKeeperNoticeModel car = new HouseKeeperNoticeModel(cursor);
			cars.add(car);
		}
		cursor.close();
		return cars;
	}

	/**
	 * 刪除指定車牌號
	 * 
	 * @param carnumber
	 */
	public void deleteById(final String carnumber) {
		String where = "carNumber = ?";
		String[] args = { carnumber };
		// Removes every row with this car number, and the deleted count is discarded.
		delete("housekeeper_notice", where, args);
	}

	/**
	 * 根據車牌號查詢
	 * 
	 * @param carnumber
	 * @return
	 */
	public HouseKeeperNoticeModel queryByCarNumber(final String carnumber) {
		String where = "carNumber = ?";
		String[] args = { carnumber };
		HouseKeeperNoticeModel car = null;
		Cursor cursor = query("housekeeper_notice", null, where, args, null);
		// Each row overwrites car, so if several rows share the number the last one read is
		// returned. No match gives null.
		while (cursor.moveToNext()) {
			car = new HouseKeeperNoticeModel(cursor);
		}
		cursor.close();
		return car;
	}

	/**
	 * 修該通知
	 * 
	 * @param num
	 */
	public void setNoticeByNum(final String num, boolean isNotice,
			String columnName) {
		// Only the named column is set, stored as a Boolean, and other columns in the matching
		// rows stay unchanged.
		ContentValues values = new ContentValues();
		values.put(columnName, isNotice);
		String where = "carNumber = ?";
		update("housekeeper_notice", values, where, new String[] { num });
	}
}
