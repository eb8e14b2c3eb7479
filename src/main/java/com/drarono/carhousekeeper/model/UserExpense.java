/*
 * Maps one expense record between a row of the user_carinfo_expense table, a Cursor and Gson JSON.
 * The static BUILDER creates the table and adds columns on upgrade. The Cursor constructor reads
 * each column by its name constant, and getContentValues writes the fields back under the same
 * constants. Renaming a column therefore means changing the constant, createTable, the upgrade
 * statements and both mappings together.
 */
package com.drarono.carhousekeeper.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drarono.carhousekeeper.db.model.DBModel;
import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

import java.io.Serializable;

public class UserExpense extends DBModel implements Serializable {
	private static final long serialVersionUID = -6318235579315383444L;
	public static final String CAR_NUMBER = "car_number";
	public static final String DATE = "date";
	public static final String BAOYANG = "baoyang";
	public static final String MAINTAIN = "maintain";
	public static final String INSURANCE = "insurance";
	public static final String PARK = "park";// 停车费
	public static final String CARWASH = "carwash";// 洗车
	public static final String WEIZHANG = "weizhang";
	public static final String OIL = "oil";
	public static final String OTHER = "other";
	public static final String TYPE = "type";
	public static final String REMARKS = "remarks";
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String USERID = "user_id";
	public static final String TABLE_NAME = "user_carinfo_expense";
	public static final String U_DATE = "u_date";

	public static final String SYNCFLAG = "syncflag";

	/**
	 * The DatabaseHelper.DBBuilder hooks for this table: creating the schema, adding columns on
	 * upgrade, dropping it, and reporting the table name.
	 */
	public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Upgrades from version 3 or earlier add the user and sync columns, then remarks and
			// the update-time column. The two branches are exclusive, so any old version runs
			// exactly one branch.
			if (oldVersion <= 3) {
				db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + USERID
						+ " TEXT; ");
				db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + SYNCFLAG
						+ " INTEGER; ");
				db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD "+REMARKS+" TEXT; ");
				db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD "+U_DATE+" TEXT; ");
			}
			if(oldVersion > 3){
				db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD "+REMARKS+" TEXT; ");
				db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD "+U_DATE+" TEXT; ");
			}
			return true;
		}

		// Left empty, so a drop request keeps this table and its rows in place, unlike the
		// weizhang tables, which issue DROP TABLE.
		@Override
		public void dropTable(SQLiteDatabase db) {
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {

			// Holds only the column definitions; SQLUtility.createTable receives the table name
			// and this text separately.
			StringBuilder sb = new StringBuilder();

			// _id has no name constant; the Cursor constructor reads it by the literal "_id".
			sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			sb.append(CAR_NUMBER).append(" TEXT, ");
			sb.append(DATE).append(" TEXT, ");
			// The expense category columns are TEXT, so their values are stored and read back as
			// strings.
			sb.append(BAOYANG).append(" TEXT, ");
			sb.append(MAINTAIN).append(" TEXT, ");
			sb.append(INSURANCE).append(" TEXT, ");
			sb.append(PARK).append(" TEXT, ");
			sb.append(CARWASH).append(" TEXT, ");
			sb.append(WEIZHANG).append(" TEXT, ");
			sb.append(OIL).append(" TEXT, ");
			sb.append(OTHER).append(" TEXT, ");
			// TYPE and SYNCFLAG are the only integer columns; every other data column is TEXT.
			sb.append(TYPE).append(" INT, ");
			sb.append(YEAR).append(" TEXT,");
			sb.append(MONTH).append(" TEXT,");
			sb.append(REMARKS).append(" TEXT,");
			sb.append(U_DATE).append(" TEXT,");
			sb.append(SYNCFLAG).append(" INTEGER,");
			// The last definition has no trailing comma, which the column list needs to stay valid
			// SQL.
			sb.append(USERID).append(" TEXT ");
			SQLUtility.createTable(db, TABLE_NAME, sb.toString());
		}

		@Override
		public String getTableName() {
			return TABLE_NAME;
		}
	};

	public UserExpense() {

	}

	/**
	 * Columns are looked up by name, so their order in the query does not matter, but each one
	 * must be present: a missing column gives index -1, which the get calls reject.
	 */
	public UserExpense(Cursor cursor) {
		super(cursor);
		this.car_number = cursor.getString(cursor.getColumnIndex(CAR_NUMBER));
		this.date = cursor.getString(cursor.getColumnIndex(DATE));
		this.baoyang = cursor.getString(cursor.getColumnIndex(BAOYANG));
		this.carwash = cursor.getString(cursor.getColumnIndex(CARWASH));
		this.maintain = cursor.getString(cursor.getColumnIndex(MAINTAIN));
		this.insurance = cursor.getString(cursor.getColumnIndex(INSURANCE));
		this.park = cursor.getString(cursor.getColumnIndex(PARK));
		this.weizhang = cursor.getString(cursor.getColumnIndex(WEIZHANG));
		this.other = cursor.getString(cursor.getColumnIndex(OTHER));
		this.oil = cursor.getString(cursor.getColumnIndex(OIL));

		this.month = cursor.getString(cursor.getColumnIndex(MONTH));
		this.type = cursor.getInt(cursor.getColumnIndex(TYPE));
		this.year = cursor.getString(cursor.getColumnIndex(YEAR));

		this.id = cursor.getInt(cursor.getColumnIndex("_id"));

		// The user_id column is loaded into feeid, and getContentValues writes feeid back to that
		// same column.
		this.feeid = cursor.getString(cursor.getColumnIndex(USERID));
		this.syncFlag = cursor.getInt(cursor.getColumnIndex(SYNCFLAG));
		this.remarks = cursor.getString(cursor.getColumnIndex(REMARKS));
		this.u_date = cursor.getString(cursor.getColumnIndex(U_DATE));
	}

	@Override
	public ContentValues getContentValues() {
		// Every column except _id is put, so on insert SQLite assigns the key. The finished
		// ContentValues comes from cv.get().
		ContentValuesWithoutEmpty cv = new ContentValuesWithoutEmpty();
		cv.put(CAR_NUMBER, car_number);
		cv.put(DATE, date);
		cv.put(BAOYANG, baoyang);
		cv.put(MAINTAIN, maintain);
		cv.put(INSURANCE, insurance);
		cv.put(PARK, park);
		cv.put(CARWASH, carwash);
		cv.put(WEIZHANG, weizhang);
		cv.put(OIL, oil);
		cv.put(OTHER, other);
		cv.put(TYPE, type);
		cv.put(MONTH, month);
		cv.put(YEAR, year);
		cv.put(USERID, feeid);
		cv.put(SYNCFLAG, syncFlag);
		cv.put(REMARKS, remarks);
		cv.put(U_DATE, u_date);
		return cv.get();
	}

	/**
	 * In JSON the car number travels under the key "carno" rather than the field name.
	 */
	@SerializedName("carno")
	@Expose
	public String car_number;
	@Expose
	public String date;
	@Expose
	public String baoyang;
	@Expose
	public String carwash;
	@Expose
	public String maintain;
	@Expose
	public String insurance;
	@Expose
	public String park;
	@Expose
	public String weizhang;
	@Expose
	public String other;
	@Expose
	public String oil;
	@Expose
	public String month;
	@Expose
	public String year;
	/**
	 * In JSON the type travels under the key "f_type".
	 */
	@SerializedName("f_type")
	@Expose
	public int type;
	@Expose
	public String remarks;
	@Expose
	public String u_date;//更新时间
	
	public int syncFlag;
	public String feeid;
	/**
	 * Filled from _id when read from a cursor, but getContentValues does not write it.
	 */
	public int id;

	@Override
	public String toString() {
		// Prints feeid, id and syncFlag, but leaves out u_date.
		return "UserExpense [car_number=" + car_number + ", date=" + date
				+ ", baoyang=" + baoyang + ", maintain=" + maintain
				+ ", insurance=" + insurance + ", park=" + park + ", carwash="
				+ carwash + ", weizhang=" + weizhang + ", other=" + other
				+ ", oil=" + oil + ", month=" + month + ", year=" + year
				+ ", feeid=" + feeid + ", type=" + type + ", id=" + id
				+ ", syncFlag=" + syncFlag + ", remarks=" + remarks + "]";
	}

}
