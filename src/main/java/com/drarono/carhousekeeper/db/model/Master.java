/*
 * Maps one row of the brand table to a Master object. BUILDER creates and drops the table,
 * getContentValues writes the five data fields under their column constants, and the Cursor
 * constructor reads them back. Through Groupable, getGroupName exposes the initial as the grouping
 * key and substitutes an empty string when it is null.
 */
package com.drarono.carhousekeeper.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.carhousekeeper.model.Groupable;
import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

/**
 * 品牌
 */
public class Master extends DBModel implements Groupable {

	public static final String TABLE_NAME = "brand";// 汽车品牌

	/**
	 * The column constants used here are declared further down. That works because static final
	 * Strings with literal values are compile-time constants, inlined at this point, so they are
	 * already set when the anonymous builder is created.
	 */
	public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {
		@Override
		public String getTableName() {
			return TABLE_NAME;
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT")
					.append(", ");
			// PV is an INTEGER column while the pv field is a String. Under SQLite's integer
			// affinity, numeric text such as "12" is stored as the number 12, and getString later
			// returns it as "12" again.
			builder.append(PV).append(" INTEGER").append(", ");
			builder.append(INITIAL).append(" TEXT").append(", ");
			builder.append(COVERPHOTO).append(" TEXT").append(", ");
			builder.append(MASTERID).append(" TEXT").append(", ");
			builder.append(NAME).append(" TEXT");

			SQLUtility.createTable(db, TABLE_NAME, builder.toString());
		}

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Returns false for any version pair and performs no migration.
			return false;
		}

		@Override
		public void dropTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	};

	public static final String PV = "PV";
	public static final String MASTERID = "MasterID";
	public static final String INITIAL = "Initial";
	public static final String NAME = "Name";
	public static final String COVERPHOTO = "CoverPhoto";

	private String pv;
	private String masterId;
	private String initial;
	private String name;
	private String coverPhoto;

	public Master() {
	}

	public Master(String name) {
		this.name = name;
	}

	/**
	 * No super(cursor) call is made, so only the implicit no-argument DBModel constructor runs and
	 * _id is not read. The cursor must be positioned on a row that holds all five columns.
	 */
	public Master(Cursor cursor) {
		this.name = cursor.getString(cursor
				.getColumnIndex(Master.NAME));
		this.initial = cursor.getString(cursor
				.getColumnIndex(Master.INITIAL));
		this.coverPhoto = cursor.getString(cursor
				.getColumnIndex(Master.COVERPHOTO));
		this.masterId = cursor.getString(cursor
				.getColumnIndex(Master.MASTERID));
		this.pv = cursor.getString(cursor
				.getColumnIndex(Master.PV));
	}

	@Override
	public ContentValues getContentValues() {
		ContentValuesWithoutEmpty cWithoutEmpty = new ContentValuesWithoutEmpty();
		cWithoutEmpty.put(NAME, this.name);
		cWithoutEmpty.put(INITIAL, this.initial);
		cWithoutEmpty.put(COVERPHOTO, this.coverPhoto);
		cWithoutEmpty.put(MASTERID, this.masterId);
		cWithoutEmpty.put(PV, this.pv);

		return cWithoutEmpty.get();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getCoverPhoto() {
		return coverPhoto;
	}

	public void setCoverPhoto(String coverPhoto) {
		this.coverPhoto = coverPhoto;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getPv() {
		return pv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}

	@Override
	public String getGroupName() {
		// A null initial maps to "" so grouping never receives null; an initial of "B" yields the
		// group "B".
		return initial == null ? "" : initial;
	}

}
