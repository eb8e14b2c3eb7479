/*
 * Maps a row of the bitauto_user_history_city table: a city with its parent region, a set of
 * account-style fields and a saved query made of location, plate number and date. The fields are
 * public; they are read from a Cursor by column name and written back by getContentValues. The
 * static BUILDER creates and drops the table for DatabaseHelper. The class is also Serializable,
 * so a loaded city can be carried as a Java serialized object.
 */
package com.drarono.carhousekeeper.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

import java.io.Serializable;

public class HistoryCity extends DBModel implements Serializable{

	private static final long serialVersionUID = 2497968616078708427L;
	public static final String TABLE_NAME = "bitauto_user_history_city";
	public static final String CITYID = "CityId";
	public static final String CITYNAME = "CityName";
	public static final String ENGNAME = "EngName";
	public static final String PARENTID = "ParentID";
	public static final String PARENTNAME = "ParentName";
	public static final String PARENTENGNAME = "ParentEngName";
	public static final String DATE = "date";
	public static final String CARNUMBER = "carnumber";
	public static final String LOC = "loc";
	public static final String SUPPORT="support";
	public static final String ECODE = "ecode";
	public static final String VCODE = "vcode";
	public static final String OWNER = "owner";
	public static final String IDNUM = "idnum";
	public static final String UNAME = "uname";
	public static final String PWD = "pwd";
	public static final String REGCERTCODE = "regcertcode";
	public static final String NEEDCAP = "needcap";
	public static final String APIKEY = "apikey";
	public static final String TIANJINGUAME = "tianjinguname";
	public static final String TIANJINGPWD = "tianjingpwd";
	public static final String JINANUNAME = "jinanuname";
	public static final String JINANPWD = "jinanpwd";
	/**
	 * The only column declared INT. It is read with getInt and written through the int overload of
	 * put.
	 */
	public static final String REMAIND = "remaind";
	
	public String CityID;
	public String CityName;
	public String EngName;
	public String ParentName;
	public String ParentID;
	public String ParentEngName;
	/**
	 * Stays 0 after the no-argument constructor, because that is Java's default for an int field.
	 */
	public int remaind;
	
	/**交管12123**/
	public String ecode;
	public String vcode;
	public String owner;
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
	public String support;
	
	/**违章查询**/
	public String loc;
	public String carnumber;
	public String date;

	public HistoryCity() {

	}

	/**
	 * Reads each column by name, so the cursor must include all of them, remaind among them;
	 * getInt turns that column into a Java int.
	 */
	public HistoryCity(Cursor c) {
		super(c);
		CityID = c.getString(c.getColumnIndex(CITYID));
		CityName = c.getString(c.getColumnIndex(CITYNAME));
		EngName = c.getString(c.getColumnIndex(ENGNAME));
		ParentID = c.getString(c.getColumnIndex(PARENTID));
		ParentName = c.getString(c.getColumnIndex(PARENTNAME));
		ParentEngName = c.getString(c.getColumnIndex(PARENTENGNAME));
		
		ecode = c.getString(c.getColumnIndex(ECODE));
		vcode = c.getString(c.getColumnIndex(VCODE));
		owner = c.getString(c.getColumnIndex(OWNER));
		idnum = c.getString(c.getColumnIndex(IDNUM));
		regcertcode = c.getString(c.getColumnIndex(REGCERTCODE));
		uname = c.getString(c.getColumnIndex(UNAME));
		pwd = c.getString(c.getColumnIndex(PWD));
		needcap = c.getString(c.getColumnIndex(NEEDCAP));
		apikey = c.getString(c.getColumnIndex(APIKEY));
		tianjinguname = c.getString(c.getColumnIndex(TIANJINGUAME));
		tianjingpwd = c.getString(c.getColumnIndex(TIANJINGPWD));
		jinanuname = c.getString(c.getColumnIndex(JINANUNAME));
		jinanpwd = c.getString(c.getColumnIndex(JINANPWD));
		support = c.getString(c.getColumnIndex(SUPPORT));
		
		remaind = c.getInt(c.getColumnIndex(REMAIND));
		loc = c.getString(c.getColumnIndex(LOC));
		carnumber = c.getString(c.getColumnIndex(CARNUMBER));
		date = c.getString(c.getColumnIndex(DATE));
	}

	/**
	 * The column order here differs from the field order, which does no harm because every read
	 * and write goes by column name.
	 */
	public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {

		@Override
		public void createTable(Context context,
				SQLiteDatabase sqLiteDatabase) {
			StringBuilder b = new StringBuilder();
			b.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			b.append(CITYID).append(" TEXT, ");
			b.append(CITYNAME).append(" TEXT, ");
			b.append(SUPPORT).append(" TEXT, ");
			b.append(ENGNAME).append(" TEXT, ");
			b.append(PARENTID).append(" TEXT, ");
			b.append(PARENTNAME).append(" TEXT, ");
			b.append(PARENTENGNAME).append(" TEXT, ");
			
			b.append(ECODE).append(" TEXT, ");
			b.append(NEEDCAP).append(" TEXT, ");
			b.append(JINANUNAME).append(" TEXT, ");
			b.append(JINANPWD).append(" TEXT, ");
			b.append(VCODE).append(" TEXT, ");
			b.append(OWNER).append(" TEXT, ");
			b.append(IDNUM).append(" TEXT, ");
			b.append(UNAME).append(" TEXT, ");
			b.append(PWD).append(" TEXT, ");
			b.append(REGCERTCODE).append(" TEXT, ");
			b.append(TIANJINGUAME).append(" TEXT, ");
			b.append(TIANJINGPWD).append(" TEXT, ");
			
			// The missing space after the comma is accepted by SQL. INT gives the column integer
			// affinity.
			b.append(REMAIND).append(" INT,");
			b.append(LOC).append(" TEXT, ");
			b.append(CARNUMBER).append(" TEXT, ");
			b.append(DATE).append(" TEXT, ");
			// The final column has no trailing comma, so a new column must go before it or add a
			// comma.
			b.append(APIKEY).append(" TEXT");

			SQLUtility.createTable(sqLiteDatabase, TABLE_NAME, b.toString());
		}

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Returns false for every version pair; what that result leads to is up to
			// DatabaseHelper.
			return false;
		}

		@Override
		public void dropTable(SQLiteDatabase sqLiteDatabase) {
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}

		@Override
		public String getTableName() {
			return TABLE_NAME;
		}
	};
	
    /**
     * Shows only the city name and the three saved query fields, and leaves every other field out.
     */
    @Override
    public String toString() {
        return "HistoryCity [CityName=" + CityName + ", loc=" + loc + ", carnumber=" + carnumber + ", date="+ date + "]";
    }
	
	@Override
	public ContentValues getContentValues() {
		// Puts every column except _ID, which SQLite assigns. Null Strings are stored as SQL NULL
		// because the wrapper forwards them unchanged.
		ContentValuesWithoutEmpty cv = new ContentValuesWithoutEmpty();
		cv.put(CITYID, CityID);
		cv.put(CITYNAME, CityName);
		cv.put(ENGNAME, EngName);
		cv.put(PARENTID, ParentID);
		cv.put(PARENTENGNAME, ParentEngName);
		cv.put(PARENTNAME, ParentName);
		cv.put(ECODE, ecode);
		cv.put(VCODE, vcode);
		cv.put(OWNER, owner);
		cv.put(JINANUNAME, jinanuname);
		cv.put(JINANPWD, jinanpwd);
		cv.put(IDNUM, idnum);
		cv.put(UNAME, uname);
		cv.put(PWD, pwd);
		cv.put(REGCERTCODE, regcertcode);
		cv.put(NEEDCAP, needcap);
		
		cv.put(TIANJINGUAME, tianjinguname);
		cv.put(TIANJINGPWD, tianjingpwd);
		cv.put(APIKEY, apikey);
		cv.put(SUPPORT, support);
		
		// remaind goes in through the int overload, which matches its INT column.
		cv.put(REMAIND, remaind);
		cv.put(LOC,loc);
		cv.put(CARNUMBER, carnumber);
		cv.put(DATE, date);
		
		return cv.get();
	}
}
