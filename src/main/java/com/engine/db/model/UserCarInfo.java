/*
 * Maps one car between its Car and a row of the car table. The Cursor constructor rebuilds a Car
 * from the row, and getContentValues writes the car back together with the row's SyncFlag. Unlike
 * the expense table, the sync flag lives on this wrapper, not inside the bean.
 */
package com.engine.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarono.carhousekeeper.db.model.DBModel;
import com.engine.bean.home.Car;

/**
 * A row of the new UI's local car table. mCar holds the car; SyncFlag "Y" marks a local edit or
 * deletion not yet uploaded (a new car is marked by its isadd "Y" instead). One row per UserCarID:
 * writing a car again replaces its row.
 */
public class UserCarInfo extends DBModel {

	public static final String TABLE_NAME = "User_Car_Info";

	/**
	 * The isadd column is spelled in lower case, unlike its neighbours; the constructor and
	 * getContentValues use that exact spelling and must keep matching it.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "UserCarID TEXT UNIQUE, "
			+ "UserID INTEGER, "
			+ "SerialID INTEGER, "
			+ "SerialName TEXT, "
			+ "CarID INTEGER, "
			+ "CarName TEXT, "
			+ "CarFullName TEXT, "
			+ "CarPic TEXT, "
			+ "PrefixName TEXT, "
			+ "PlateNumber TEXT, "
			+ "EngineID TEXT, "
			+ "BuyCarTime TEXT, "
			+ "Mileage INTEGER, "
			+ "Mpg REAL, "
			+ "IsDefault TEXT, "
			+ "IsValid TEXT, "
			+ "isadd TEXT, "
			+ "SyncFlag TEXT)";

	public Car mCar;
	/**
	 * Read from and written to the SyncFlag column directly; set it on this wrapper, not on mCar,
	 * before saving.
	 */
	public String SyncFlag;

	/** mCar stays null until the caller sets it. */
	public UserCarInfo() {
	}

	/**
	 * The cursor must include every named column, since getColumnIndex gives -1 for a missing one.
	 */
	public UserCarInfo(Cursor c) {
		super(c);
		mCar = new Car();
		mCar.setUsercarid(c.getString(c.getColumnIndex("UserCarID")));
		mCar.setUserid(c.getLong(c.getColumnIndex("UserID")));
		// SerialID and CarID are read as int although their column type is INTEGER; Mileage is
		// read as long and Mpg, from its REAL column, as double.
		mCar.setSerialid(c.getInt(c.getColumnIndex("SerialID")));
		mCar.setSerialname(c.getString(c.getColumnIndex("SerialName")));
		mCar.setCarid(c.getInt(c.getColumnIndex("CarID")));
		mCar.setCarname(c.getString(c.getColumnIndex("CarName")));
		mCar.setCarfullname(c.getString(c.getColumnIndex("CarFullName")));
		mCar.setCarpic(c.getString(c.getColumnIndex("CarPic")));
		mCar.setPrefixname(c.getString(c.getColumnIndex("PrefixName")));
		mCar.setPlatenumber(c.getString(c.getColumnIndex("PlateNumber")));
		mCar.setEngineid(c.getString(c.getColumnIndex("EngineID")));
		mCar.setBuycartime(c.getString(c.getColumnIndex("BuyCarTime")));
		mCar.setMileage(c.getLong(c.getColumnIndex("Mileage")));
		mCar.setMpg(c.getDouble(c.getColumnIndex("Mpg")));
		mCar.setIsdefault(c.getString(c.getColumnIndex("IsDefault")));
		mCar.setIsvalid(c.getString(c.getColumnIndex("IsValid")));
		mCar.setIsadd(c.getString(c.getColumnIndex("isadd")));
		SyncFlag = c.getString(c.getColumnIndex("SyncFlag"));
	}

	/**
	 * mCar must be set first: after the no-argument constructor it is null, and every column but
	 * SyncFlag is read from it.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("UserCarID", mCar.getUsercarid());
		cv.put("UserID", mCar.getUserid());
		cv.put("SerialID", mCar.getSerialid());
		cv.put("SerialName", mCar.getSerialname());
		cv.put("CarID", mCar.getCarid());
		cv.put("CarName", mCar.getCarname());
		cv.put("CarFullName", mCar.getCarfullname());
		cv.put("CarPic", mCar.getCarpic());
		cv.put("PrefixName", mCar.getPrefixname());
		cv.put("PlateNumber", mCar.getPlatenumber());
		cv.put("EngineID", mCar.getEngineid());
		cv.put("BuyCarTime", mCar.getBuycartime());
		cv.put("Mileage", mCar.getMileage());
		cv.put("Mpg", mCar.getMpg());
		cv.put("IsDefault", mCar.getIsdefault());
		cv.put("IsValid", mCar.getIsvalid());
		cv.put("isadd", mCar.getIsadd());
		cv.put("SyncFlag", SyncFlag);
		return cv;
	}
}
