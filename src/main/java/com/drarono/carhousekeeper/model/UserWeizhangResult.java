/*
 * Maps one row of the weizhang_result_new table to public String fields and back. BUILDER creates
 * the table with _id and seven text columns, adds the traffic column when upgrading from version 3
 * or 4, and drops the table on request. The Cursor constructor and getContentValues use the same
 * column constants, so each field round-trips under one name.
 */
package com.drarono.carhousekeeper.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.carhousekeeper.db.model.DBModel;
import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

import java.io.Serializable;

public class UserWeizhangResult extends DBModel implements Serializable {
	private static final long serialVersionUID = 2423997184157542652L;
	public static final String TABLE_NAME = "weizhang_result_new";
	public static final String DATE = "date";
	public static final String DETAIL = "detail";
	public static final String ADDRESS = "address";
	public static final String POINT = "point";
	public static final String MONEY = "money";
	public static final String CARNUMBER = "carNumber";
	public static final String TRAFFIC = "traffic";

	public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Tables made by the current createTable already have TRAFFIC. Only upgrades that
			// start at version 3 or 4 add it; upgrades from any other version change nothing here.
			if (oldVersion == 3 || oldVersion == 4)
				db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + TRAFFIC
						+ " TEXT; ");
			return true;
		}

		@Override
		public void dropTable(SQLiteDatabase db) {
			// IF EXISTS keeps a drop from failing when the table was never created.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();

			// _id is neither read by the Cursor constructor nor put by getContentValues, so SQLite
			// alone assigns it.
			sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			sb.append(DATE).append(" TEXT, ");
			sb.append(DETAIL).append(" TEXT, ");
			sb.append(ADDRESS).append(" TEXT, ");
			sb.append(TRAFFIC).append(" TEXT, ");
			sb.append(POINT).append(" TEXT, ");
			sb.append(MONEY).append(" TEXT, ");
			// The last column has no trailing comma, which the list needs to stay valid SQL.
			sb.append(CARNUMBER).append(" TEXT");
			SQLUtility.createTable(db, TABLE_NAME, sb.toString());
		}

		@Override
		public String getTableName() {
			return TABLE_NAME;
		}
	};

	/**
	 * Columns are read by name, so the query must include every data column; a missing one gives
	 * index -1, which getString rejects.
	 */
	public UserWeizhangResult(Cursor cursor) {
		super(cursor);
		this.carNumber = cursor.getString(cursor.getColumnIndex(CARNUMBER));
		this.point = cursor.getString(cursor.getColumnIndex(POINT));
		this.date = cursor.getString(cursor.getColumnIndex(DATE));
		this.address = cursor.getString(cursor.getColumnIndex(ADDRESS));
		this.detail = cursor.getString(cursor.getColumnIndex(DETAIL));
		this.money = cursor.getString(cursor.getColumnIndex(MONEY));
		this.traffic = cursor.getString(cursor.getColumnIndex(TRAFFIC));
	}

	public UserWeizhangResult() {
	}

	public String traffic;
	public String carNumber;
	public String point;
	public String money;
	public String date;
	public String address;
	public String detail;

	@Override
	public ContentValues getContentValues() {
		// point and money are kept as strings, the same as the TEXT columns they fill.
		ContentValuesWithoutEmpty cv = new ContentValuesWithoutEmpty();
		cv.put(POINT, this.point);
		cv.put(DATE, this.date);
		cv.put(DETAIL, this.detail);
		cv.put(ADDRESS, this.address);
		cv.put(MONEY, this.money);
		cv.put(CARNUMBER, this.carNumber);
		cv.put(TRAFFIC, this.traffic);
		return cv.get();
	}

	@Override
	public String toString() {
		return "UserWeizhangResult [point=" + point + ", money=" + money
				+ ", date=" + date + ", address=" + address + ", detail="
				+ detail + ", carNumber=" + carNumber + ", traffic=" + traffic
				+ "]";
	}

}
