/*
 * Maps one row of the housekeeper_notice table to a plain object and back. BUILDER creates and
 * drops the table, getContentValues turns the public fields into column values for writing, and
 * the Cursor constructor rebuilds the fields from a row. The four strings go to TEXT columns and
 * the two flags to INT columns as 1 or 0, so the write and read paths must keep that same
 * encoding.
 */
package com.drarono.carhousekeeper.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

public class HouseKeeperNoticeModel extends DBModel {

	/**
	 * Each constant serves as the column name in createTable and as the key for both writing and
	 * reading, so changing a constant's string value changes the stored schema and both lookups
	 * together.
	 */
	public static final String CARNUMBER = "carNumber";
	public static final String TRAFFICCITY = "trafficCity";
	public static final String ANNUALAUDITDATE = "annualAuditDate";
	public static final String RENEWALOFINSURANCE = "renewalOfiInsurance";
	public static final String ISWEIZHANGNOTICE = "isWeizhangNotice";
	public static final String ISLIMITNOTICE = "isLimitNotice";

	public static final String TABLE_NAME = "housekeeper_notice";
	public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {
		@Override
		public String getTableName() {
			return TABLE_NAME;
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			// The _id key is filled by SQLite's AUTOINCREMENT on insert, which is why no field or
			// content value carries it.
			builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT")
					.append(", ");
			builder.append(CARNUMBER).append(" TEXT").append(", ");
			builder.append(TRAFFICCITY).append(" TEXT").append(", ");
			builder.append(ANNUALAUDITDATE).append(" TEXT").append(", ");
			builder.append(RENEWALOFINSURANCE).append(" TEXT").append(", ");
			builder.append(ISWEIZHANGNOTICE).append(" INT").append(", ");
			builder.append(ISLIMITNOTICE).append(" INT");

			SQLUtility.createTable(db, TABLE_NAME, builder.toString());
		}

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Returns false for every oldVersion and newVersion pair and leaves the existing table
			// unchanged.
			return false;
		}

		@Override
		public void dropTable(SQLiteDatabase db) {
			// IF EXISTS lets this run without error when the table was never created.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	};

	public String carNumber;
	public String trafficCity;
	public String annualAuditDate;
	public String renewalOfiInsurance;
	public boolean isWeizhangNotice;
	public boolean isLimitNotice;

	public HouseKeeperNoticeModel() {
	}

	@Override
	public ContentValues getContentValues() {
		ContentValuesWithoutEmpty cWithoutEmpty = new ContentValuesWithoutEmpty();
		cWithoutEmpty.put(CARNUMBER, this.carNumber);
		cWithoutEmpty.put(TRAFFICCITY, this.trafficCity);
		cWithoutEmpty.put(ANNUALAUDITDATE, this.annualAuditDate);
		cWithoutEmpty.put(RENEWALOFINSURANCE, this.renewalOfiInsurance);
		// Booleans are written as 1 for true and 0 for false, matching the INT column type and the
		// equality test in the Cursor constructor.
		cWithoutEmpty.put(ISWEIZHANGNOTICE,isWeizhangNotice?1:0);
		cWithoutEmpty.put(ISLIMITNOTICE,isLimitNotice?1:0);
		return cWithoutEmpty.get();
	}

	public HouseKeeperNoticeModel(Cursor cursor) {
		// DBModel receives the cursor first. The cursor must already sit on a row that has every
		// column read below, because getColumnIndex returns -1 for a column that is absent.
		super(cursor);
		this.carNumber = cursor.getString(cursor
				.getColumnIndex(HouseKeeperNoticeModel.CARNUMBER));
		this.trafficCity = cursor.getString(cursor
				.getColumnIndex(HouseKeeperNoticeModel.TRAFFICCITY));
		this.annualAuditDate = cursor.getString(cursor
				.getColumnIndex(HouseKeeperNoticeModel.ANNUALAUDITDATE));
		this.renewalOfiInsurance = cursor.getString(cursor
				.getColumnIndex(HouseKeeperNoticeModel.RENEWALOFINSURANCE));
		// Only a stored value of exactly 1 reads as true; 0, 2 or any other integer reads as
		// false.
		this.isWeizhangNotice = cursor.getInt(cursor
				.getColumnIndex(HouseKeeperNoticeModel.ISWEIZHANGNOTICE))==1;
		this.isLimitNotice = cursor.getInt(cursor
				.getColumnIndex(HouseKeeperNoticeModel.ISLIMITNOTICE))==1;
	}

	@Override
	public String toString() {
		return "HouseKeeperNoticeModel [carNumber=" + carNumber
				+ ", trafficCity=" + trafficCity + ", annualAuditDate="
				+ annualAuditDate + ", renewalOfiInsurance="
				+ renewalOfiInsurance + ", isWeizhangNotice="
				+ isWeizhangNotice + ", isLimitNotice=" + isLimitNotice + "]";
	}
}
