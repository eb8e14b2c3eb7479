/*
 * Holds a parsed query response with ID, Status, Message, Method and a nested Data block whose
 * violations list carries per-record points, fines, place, time and a handled flag. Each record
 * also maps to a row of a local SQLite table. BUILDER supplies the table's drop and create steps,
 * the Cursor constructor reads a row back, and getContentValues produces the values to write one.
 * Reads find columns by name, so column order in the schema need not match field order.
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

public class WeizhangResult {

    /**
     * One record, usable both as a deserialized object (Serializable, public fields) and as a
     * database row through DBModel; its constants double as column names.
     */
    public static class WeizhangItem extends DBModel implements Serializable {
		private static final long serialVersionUID = 1L;

		public boolean handled;
		/**
		 * Raw integer from the same HANDLED column that feeds the boolean above, so values other
		 * than 0 and 1 survive a read and write.
		 */
		public int handl;
		public int point;
		public String agency;
        public String time;
		public String address;
		public String violation_type;
		public int fine;
		
        public static final String TABLE_NAME = "weizhang_result";
        public static final String HANDLED = "handled";
        public static final String POINT = "point";
        public static final String AGENCY = "agency";
        public static final String TIME = "time";
        public static final String ADDRESS = "address";
        public static final String VIOLATION_TYPE = "violation_type";
        public static final String FINE = "fine";

        /**
         * Schema hooks handed to DatabaseHelper; every statement uses TABLE_NAME, so renaming the
         * constant renames the table everywhere.
         */
        public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {

            public void dropTable(SQLiteDatabase db) {
                String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
                db.execSQL(sql);
            }

            public void createTable(Context context, SQLiteDatabase db) {
                StringBuilder builder = new StringBuilder();
                // Autoincrement primary key added ahead of the data columns; the seven named
                // columns follow, with the HANDLED flag stored as INT.
                builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
                builder.append(HANDLED).append(" INT, ");
                builder.append(TIME).append(" TEXT, ");
                builder.append(POINT).append(" INT, ");
                builder.append(AGENCY).append(" TEXT, ");
                builder.append(ADDRESS).append(" TEXT, ");
                builder.append(VIOLATION_TYPE).append(" TEXT, ");
                builder.append(FINE).append(" INT");
                SQLUtility.createTable(db, TABLE_NAME, builder.toString());
            }

            // No migration work is done here for any version pair; it always returns false.
            public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                return false;
            }

            public String getTableName() {
                return TABLE_NAME;
            }
        };

        @Override
        public String toString() {
            return "WeizhangItem [handled=" + handled + ", point=" + point + ", agency=" + agency
                    + ", time=" + time + ", address=" + address + ", violation_type="
                    + violation_type + ", fine=" + fine + "]";
        }

        /**
         * super(cursor) reads the base DBModel part first; the cursor must already sit on a row
         * that contains every column named below.
         */
        public WeizhangItem(Cursor cursor) {
        	super(cursor);
        	
			// handled is true only for a stored 1; a stored 2 gives handled false while handl
			// keeps 2.
			handled = cursor.getInt(cursor.getColumnIndex(HANDLED)) == 1 ? true : false;
			handl = cursor.getInt(cursor.getColumnIndex(HANDLED));
			point = cursor.getInt(cursor.getColumnIndex(POINT));
			agency = cursor.getString(cursor.getColumnIndex(AGENCY));
			time = cursor.getString(cursor.getColumnIndex(TIME));
			address = cursor.getString(cursor.getColumnIndex(ADDRESS));
			violation_type = cursor.getString(cursor.getColumnIndex(VIOLATION_TYPE));
			fine = cursor.getInt(cursor.getColumnIndex(FINE));
		}
        
        public WeizhangItem() {
        }

        public ContentValues getContentValues() {
            ContentValuesWithoutEmpty builder = new ContentValuesWithoutEmpty();
            // A true handled writes 1; otherwise the raw handl is written. A row read with 2
            // writes back 2, and a new item left at defaults writes 0.
            builder.put(HANDLED, handled ? 1 : handl);
            builder.put(POINT, point);
            builder.put(TIME, time);
            builder.put(AGENCY, agency);
            builder.put(ADDRESS, address);
            builder.put(VIOLATION_TYPE, violation_type);
            builder.put(FINE, fine);
            return builder.get();
        }
	}

	
	/**
	 * A non-static inner class, so each Data instance is tied to an enclosing WeizhangResult.
	 */
	public class Data {
		public String job_id;
		public String vehicle_status;
		public String sleep;
		public ArrayList<WeizhangItem> violations;
		@Override
		public String toString() {
			return "Data [job_id=" + job_id + ", vehicle_status=" + vehicle_status + ", sleep="
					+ sleep + ", violations=" + violations + "]";
		}
	}

	/**
	 * Top-level response fields; Data holds the payload, and its violations list may be null if
	 * never filled.
	 */
	public String ID;
	public String Status;
	public String Message;
	public String Method;
	public Data Data;
	@Override
	public String toString() {
		return "WeizhangResult [ID=" + ID + ", Status=" + Status + ", Message=" + Message
				+ ", Method=" + Method + ", Data=" + Data + "]";
	}

}
