/*
 * Maps one expense between its CarFee and a row of the expense table. The Cursor constructor reads
 * every column into a new CarFee, and getContentValues writes the same twelve columns back. Column
 * names in CREATE_TABLE, the Cursor constructor and getContentValues must stay identical, since
 * each matches the others by name.
 */
package com.engine.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarono.carhousekeeper.db.model.DBModel;
import com.engine.bean.home.CarFee;

/**
 * A row of the new UI's local expense table. mCarFee holds the expense; its SyncFlag "Y" marks a
 * local change not yet uploaded. One row per ConsumeID: writing an expense again replaces its row.
 */
public class UserCarFeeInfo extends DBModel {

	public static final String TABLE_NAME = "User_CarFee_Info";

	/**
	 * _id is a local key only: it is never put into CarFee or into getContentValues, so SQLite
	 * assigns it on insert.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "ConsumeID TEXT UNIQUE, "
			+ "UserID INTEGER, "
			+ "UserCarID TEXT, "
			+ "CarNumber TEXT, "
			+ "ConsumeDate TEXT, "
			+ "ConsumeType TEXT, "
			+ "ConsumeFee INTEGER, "
			+ "CreateTime TEXT, "
			+ "IsValid TEXT, "
			+ "IsAdd TEXT, "
			+ "SyncFlag TEXT, "
			+ "LastUpTime INTEGER)";

	public CarFee mCarFee;

	/**
	 * Starts with an empty CarFee so getContentValues can run before any field is set; unset
	 * strings are stored as null and longs as 0.
	 */
	public UserCarFeeInfo() {
		mCarFee = new CarFee();
	}

	/**
	 * Keeps the given CarFee itself, not a copy, so later changes to that object show up in the
	 * next getContentValues.
	 */
	public UserCarFeeInfo(CarFee carfee) {
		mCarFee = carfee;
	}

	/**
	 * The cursor must carry every named column, since getColumnIndex gives -1 for a missing one.
	 * isHead is not stored, so it reads back as false.
	 */
	public UserCarFeeInfo(Cursor c) {
		super(c);
		mCarFee = new CarFee();
		mCarFee.setConsumeid(c.getString(c.getColumnIndex("ConsumeID")));
		mCarFee.setUserid(c.getLong(c.getColumnIndex("UserID")));
		mCarFee.setUsercarid(c.getString(c.getColumnIndex("UserCarID")));
		mCarFee.setCarNumber(c.getString(c.getColumnIndex("CarNumber")));
		mCarFee.setConsumedate(c.getString(c.getColumnIndex("ConsumeDate")));
		mCarFee.setConsumetype(c.getString(c.getColumnIndex("ConsumeType")));
		mCarFee.setConsumefee(c.getLong(c.getColumnIndex("ConsumeFee")));
		mCarFee.setCreatetime(c.getString(c.getColumnIndex("CreateTime")));
		mCarFee.setIsvalid(c.getString(c.getColumnIndex("IsValid")));
		mCarFee.setIsadd(c.getString(c.getColumnIndex("IsAdd")));
		mCarFee.setSyncFlag(c.getString(c.getColumnIndex("SyncFlag")));
		mCarFee.setLastuptime(c.getLong(c.getColumnIndex("LastUpTime")));
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("ConsumeID", mCarFee.getConsumeid());
		cv.put("UserID", mCarFee.getUserid());
		cv.put("UserCarID", mCarFee.getUsercarid());
		cv.put("CarNumber", mCarFee.getCarNumber());
		cv.put("ConsumeDate", mCarFee.getConsumedate());
		cv.put("ConsumeType", mCarFee.getConsumetype());
		cv.put("ConsumeFee", mCarFee.getConsumefee());
		cv.put("CreateTime", mCarFee.getCreatetime());
		cv.put("IsValid", mCarFee.getIsvalid());
		cv.put("IsAdd", mCarFee.getIsadd());
		cv.put("SyncFlag", mCarFee.getSyncFlag());
		cv.put("LastUpTime", mCarFee.getLastuptime());
		return cv;
	}
}
