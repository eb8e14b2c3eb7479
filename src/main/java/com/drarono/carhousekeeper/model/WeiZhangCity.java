/*
 * Carries a city-list response and stores each city as a database row. The outer class is an
 * envelope with ID, Status, Message and Method strings and a Data list of CityItem. CityItem
 * doubles as the model for the bitauto_weizhang_city_new table: its BUILDER creates, upgrades and
 * drops the table, its Cursor constructor reads each column by name, and getContentValues writes
 * the same fields back. Upgrades from version 3 or earlier add the remaind column and set it to 0
 * in all existing rows.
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
import java.util.ArrayList;

/**
 * Only Data is public; the four envelope strings are package-private and are never stored in the
 * database.
 */
public class WeiZhangCity implements Serializable {
	private static final long serialVersionUID = 1811725637532408634L;
	String ID;
	String Status;
	String Message;
	String Method;
	/**
	 * Stays null until assigned, and toString prints it that way.
	 */
	public ArrayList<CityItem> Data;

	@Override
	public String toString() {
		return "WeiZhangCity [ID=" + ID + ", Status=" + Status + ", Message="
				+ Message + ", Method=" + Method + ", Data=" + Data + "]";
	}

	/**
	 * Static nested, so a CityItem can be built from a Cursor or on its own without an enclosing
	 * WeiZhangCity.
	 */
	public static class CityItem extends DBModel implements Serializable {
		private static final long serialVersionUID = -2849778744066922140L;
		public static final String TABLE_NAME = "bitauto_weizhang_city_new";
		public static final String CITYID = "CityId";
		public static final String CITYNAME = "CityName";
		public static final String ENGNAME = "EngName";
		public static final String PARENTID = "ParentID";
		public static final String PARENTNAME = "ParentName";
		public static final String PARENTENGNAME = "ParentEngName";

		public static final String REGCERTCODE = "regcertcode";
		public static final String OWNER = "owner";
		public static final String UNAME = "uname";
		public static final String PWD = "pwd";
		public static final String ECODE = "ecode";
		public static final String VCODE = "vcode";
		public static final String SUPPORT = "support";
		public static final String IDNUM = "idnum";
		public static final String TIANJINGUAME = "tianjinguname";
		public static final String TIANJINGPWD = "tianjingpwd";
		public static final String JINANUNAME = "jinanuname";
		public static final String JINANPWD = "jinanpwd";
		public static final String NEEDCAP = "needcap";
		public static final String APIKEY = "apikey";
		public static final String REMAIND = "remaind";

		/**
		 * An int field, so a new CityItem starts at 0. That is the same value the upgrade writes
		 * into older rows.
		 */
		public int remaind;
		public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {

			@Override
			public boolean updateTable(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				// Runs only for old versions up to 3, so upgrading from 2 or 3 adds the column;
				// upgrading from 4 or later leaves the table as it is.
				if (oldVersion <= 3) {
					db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + REMAIND
							+ " int; ");
					// An ALTER TABLE ADD column with no default leaves existing rows NULL, so this
					// update gives them the same 0 that a new item carries.
					ContentValues values = new ContentValues();
					values.put(REMAIND, 0);
					// A null where clause and args mean all rows get 0.
					db.update(TABLE_NAME, values, null, null);
				}
				return true;
			}

			@Override
			public void dropTable(SQLiteDatabase db) {
				// IF EXISTS keeps a drop from failing when the table is absent.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			}

			@Override
			public void createTable(Context context, SQLiteDatabase db) {
				StringBuilder sb = new StringBuilder();
				// The column order here differs from the constant order, which is harmless because
				// the constructor and getContentValues both work by column name.
				sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
				sb.append(CITYID).append(" TEXT, ");
				sb.append(CITYNAME).append(" TEXT, ");
				sb.append(SUPPORT).append(" TEXT, ");
				sb.append(ENGNAME).append(" TEXT, ");
				sb.append(PARENTID).append(" TEXT, ");
				sb.append(PARENTNAME).append(" TEXT, ");
				sb.append(PARENTENGNAME).append(" TEXT, ");
				sb.append(ECODE).append(" TEXT, ");
				sb.append(NEEDCAP).append(" TEXT, ");
				sb.append(JINANUNAME).append(" TEXT, ");
				sb.append(JINANPWD).append(" TEXT, ");
				sb.append(VCODE).append(" TEXT, ");
				sb.append(OWNER).append(" TEXT, ");
				sb.append(IDNUM).append(" TEXT, ");
				sb.append(UNAME).append(" TEXT, ");
				sb.append(PWD).append(" TEXT, ");
				sb.append(REGCERTCODE).append(" TEXT, ");
				sb.append(TIANJINGUAME).append(" TEXT, ");
				sb.append(TIANJINGPWD).append(" TEXT, ");
				// REMAIND is the only integer column; APIKEY closes the list without a comma.
				sb.append(REMAIND).append(" INT,");
				sb.append(APIKEY).append(" TEXT");
				SQLUtility.createTable(db, TABLE_NAME, sb.toString());
			}

			@Override
			public String getTableName() {
				return TABLE_NAME;
			}
		};

		@Override
		public String toString() {
			// Prints every stored field, remaind included, but not _id.
			return "CityItem [CityID=" + CityID + ", CityName=" + CityName
					+ ", EngName=" + EngName + ", ParentID=" + ParentID
					+ ", ParentName=" + ParentName + ", ParentEngName="
					+ ParentEngName + ", needcap=" + needcap + ", apikey="
					+ apikey + ", tianjinguname=" + tianjinguname
					+ ", tianjingpwd=" + tianjingpwd + ", ecode=" + ecode
					+ ", vcode=" + vcode + ", owner=" + owner + ", idnum="
					+ idnum + ", regcertcode=" + regcertcode + ", uname="
					+ uname + ", pwd=" + pwd + ", jinanuname=" + jinanuname
					+ ", jinanpwd=" + jinanpwd + ", support=" + support
					+ ",remaind= " + remaind + "]";
		}

		public CityItem() {
		}

		/**
		 * Each column is fetched by its name constant, so the cursor must include all of them; a
		 * missing column gives index -1, which the get calls reject.
		 */
		public CityItem(Cursor cursor) {
			super(cursor);
			this.CityID = cursor.getString(cursor.getColumnIndex(CITYID));
			this.CityName = cursor.getString(cursor.getColumnIndex(CITYNAME));
			this.EngName = cursor.getString(cursor.getColumnIndex(ENGNAME));
			this.ParentID = cursor.getString(cursor.getColumnIndex(PARENTID));
			this.ParentName = cursor
					.getString(cursor.getColumnIndex(PARENTNAME));
			this.ParentEngName = cursor.getString(cursor
					.getColumnIndex(PARENTENGNAME));

			this.ecode = cursor.getString(cursor.getColumnIndex(ECODE));
			this.vcode = cursor.getString(cursor.getColumnIndex(VCODE));
			this.owner = cursor.getString(cursor.getColumnIndex(OWNER));
			this.idnum = cursor.getString(cursor.getColumnIndex(IDNUM));
			this.regcertcode = cursor.getString(cursor
					.getColumnIndex(REGCERTCODE));
			this.uname = cursor.getString(cursor.getColumnIndex(UNAME));
			this.pwd = cursor.getString(cursor.getColumnIndex(PWD));
			this.needcap = cursor.getString(cursor.getColumnIndex(NEEDCAP));
			this.apikey = cursor.getString(cursor.getColumnIndex(APIKEY));
			this.tianjinguname = cursor.getString(cursor
					.getColumnIndex(TIANJINGUAME));
			this.tianjingpwd = cursor.getString(cursor
					.getColumnIndex(TIANJINGPWD));
			this.jinanuname = cursor.getString(cursor
					.getColumnIndex(JINANUNAME));
			this.jinanpwd = cursor.getString(cursor.getColumnIndex(JINANPWD));

			this.support = cursor.getString(cursor.getColumnIndex(SUPPORT));
			// remaind is read as an int, matching its INT column and the 0 written on upgrade.
			this.remaind = cursor.getInt(cursor.getColumnIndex(REMAIND));
		}

		/**
		 * Field names differ in case from some column constants (CityID against "CityId"); only
		 * the constants are used for database access.
		 */
		public String CityID;
		public String CityName;
		public String EngName;
		public String ParentID;
		public String ParentName;
		public String ParentEngName;

		public String ecode;
		public String vcode;
		public String idnum;
		public String uname;
		public String pwd;
		public String regcertcode;
		public String needcap;
		public String apikey;
		public String tianjinguname;
		public String tianjingpwd;
		public String jinanuname;
		public String jinanpwd;
		public String owner;
		public String support;

		/**
		 * Every persisted field is put except _id, which is left to SQLite.
		 */
		@Override
		public ContentValues getContentValues() {
			ContentValuesWithoutEmpty cv = new ContentValuesWithoutEmpty();
			cv.put(CITYID, this.CityID);
			cv.put(CITYNAME, this.CityName);
			cv.put(ENGNAME, this.EngName);
			cv.put(PARENTID, this.ParentID);
			cv.put(PARENTENGNAME, this.ParentEngName);
			cv.put(PARENTNAME, this.ParentName);

			cv.put(ECODE, this.ecode);
			cv.put(VCODE, this.vcode);
			cv.put(OWNER, this.owner);
			cv.put(JINANUNAME, this.jinanuname);
			cv.put(JINANPWD, this.jinanpwd);
			cv.put(IDNUM, this.idnum);
			cv.put(UNAME, this.uname);
			cv.put(PWD, this.pwd);
			cv.put(REGCERTCODE, this.regcertcode);
			cv.put(NEEDCAP, this.needcap);
			cv.put(TIANJINGUAME, this.tianjinguname);
			cv.put(TIANJINGPWD, this.tianjingpwd);
			cv.put(APIKEY, this.apikey);
			cv.put(SUPPORT, this.support);
			cv.put(REMAIND, this.remaind);
			return cv.get();
		}
	}
}
