/*
 * Maps one city's restriction entry between a JSON object, a SQLite row and ContentValues, and
 * defines its table through BUILDER. The numbers live in two forms: limitNo, an int array filled
 * only by the JSON constructor, and limit, a comma-joined string, which is what gets stored and
 * read back. The Cursor constructor restores that string but leaves limitNo at its two zeros. The
 * same key constants name both the JSON fields and the table columns.
 */
package com.drarono.carhousekeeper.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.carhousekeeper.db.model.DBModel;
import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限行Model
 * 
 */
public class LimitModel extends DBModel {
	private int cityId;
	private String cityName;
	private int[] limitNo = new int[2];
	private int status;
	private String limitdate;
	private String limit;

	public LimitModel() {
		super();
	}

	/**
	 * Expects a cursor positioned on a row of this table; getColumnIndex looks up the key
	 * constants, which must match the columns built in createTable.
	 */
	public LimitModel(Cursor cursor) {
		super(cursor);
		cityId = cursor.getInt(cursor.getColumnIndex(CITYID));
		cityName = cursor.getString(cursor.getColumnIndex(CITYNAME));
		status = cursor.getInt(cursor.getColumnIndex(STATUS));
		limitdate = cursor.getString(cursor.getColumnIndex(LIMITDATE));
		limit=cursor.getString(cursor.getColumnIndex(LIMITNO));
	}

	public LimitModel(JSONObject obj) {
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd",Locale. CHINA);
		cityId = obj.optInt(CITYID);
		cityName = obj.optString(CITYNAME);
		// Parses and reformats the date, which normalizes it: "2013-7-1" parses leniently and is
		// stored as "2013-07-01". A missing key yields an empty string, the parse throws, and
		// limitdate stays null.
		try {
			Date date = (Date) format.parseObject(obj
					.optString(LIMITDATE));
		
			limitdate = format.format(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		status = obj.optInt(STATUS);
		// Builds the stored string with a trailing comma, so [5,6] becomes "5,6,". limitNo has two
		// slots, so the loop expects at most two numbers; a missing or non-array key lands in the
		// catch and leaves limit null.
		StringBuffer buf = new StringBuffer();
		try {
			JSONArray array = obj.getJSONArray(LIMITNO);
			for (int i = 0; i < array.length(); i++) {
				limitNo[i] = (Integer) array.get(i);
				buf = buf.append(limitNo[i] + ",");
			}
		    this.limit = buf.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int[] getLimitNo() {
		return limitNo;
	}

	public void setLimitNo(int[] limitNo) {
		this.limitNo = limitNo;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	public String getLimitdate() {
		return limitdate;
	}

	public void setLimitdate(String limitdate) {
		this.limitdate = limitdate;
	}

	

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	@Override
	public String toString() {
		return "LimitModel [cityId=" + cityId + ", cityName=" + cityName
				+ ", limitNo=" + Arrays.toString(limitNo) + ", status="
				+ status + ", limitdate=" + limitdate
						+ "]";
	}

	public static final String TABLE_NAME = "bitauto_limits";
	public static final String CITYID = "cityId";
	public static final String CITYNAME = "cityName";
	public static final String LIMITNO = "limitNo";
	public static final String STATUS = "status";
	public static final String LIMITDATE = "limitdate";

	/**
	 * Table definition for the database helper: an autoincrement _id plus one column per key
	 * constant. dropTable uses IF EXISTS, so it does not fail when the table is absent, and
	 * updateTable returns false for every version pair without running any SQL.
	 */
	public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {

		@Override
		public String getTableName() {
			return TABLE_NAME;
		}

		@Override
		public void dropTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			builder.append(CITYID).append(" INT, ");
			builder.append(CITYNAME).append(" TEXT, ");
			builder.append(LIMITDATE).append(" TEXT, ");
			builder.append(STATUS).append(" TEXT, ");
			builder.append(LIMITNO).append(" TEXT");
			SQLUtility.createTable(db, TABLE_NAME, builder.toString());
		}

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int currVersion) {
			return false;
		}

	};

	/**
	 * Writes the five data columns and leaves _id to SQLite's autoincrement; limitNo itself is not
	 * written, only the joined limit string.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValuesWithoutEmpty cv = new ContentValuesWithoutEmpty();
		cv.put(CITYID, getCityId());
		cv.put(CITYNAME, getCityName());
		cv.put(LIMITDATE, getLimitdate());
		cv.put(STATUS, getStatus());
		cv.put(LIMITNO, getLimit());
		return cv.get();
	}

}
