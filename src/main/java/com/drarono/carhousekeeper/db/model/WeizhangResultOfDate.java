/*
 * Stores date, address and car number strings in the weizhang_result_date table. BUILDER creates
 * and drops the table, the Cursor constructor reads a row back by column name, and
 * getContentValues gathers the three fields for writing.
 */
package com.drarono.carhousekeeper.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

public class WeizhangResultOfDate extends DBModel{
    public static final String TABLE_NAME = "weizhang_result_date";
    public static final String DATE = "date";
    public static final String ADDRESS = "address";
    public static final String CARNUMBER = "carNumber";
    /**
     * The table has three TEXT columns after an autoincrement _id. The column list has no trailing
     * comma after carNumber, so adding a column means adding one there.
     */
    public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {

        @Override
        public void createTable(Context context, SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append(DATE).append(" TEXT, ");
            sb.append(ADDRESS).append(" TEXT, ");
            sb.append(CARNUMBER).append(" TEXT");
            
            SQLUtility.createTable(db, TABLE_NAME, sb.toString());
        }

        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        @Override
        public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Performs no ALTER on upgrade and returns false for every version pair, unlike
            // UserCarInfo's builder, which returns true.
            return false;
        }
    };
    
    public String date;
    public String address;
    public String carNumber;
    
    public WeizhangResultOfDate() {
    }
    
    /**
     * The cursor must include all three columns, because getColumnIndex returns -1 for a missing
     * one. _id is not read into any field here.
     */
    public WeizhangResultOfDate(Cursor c) {
        super(c);
        carNumber = c.getString(c.getColumnIndex(CARNUMBER));
        date = c.getString(c.getColumnIndex(DATE));
        address = c.getString(c.getColumnIndex(ADDRESS));
    }

   
    @Override
    public ContentValues getContentValues() {
        // Writes only the three strings, with no _id, so SQLite assigns the row id on insert.
        ContentValuesWithoutEmpty cv = new ContentValuesWithoutEmpty();
        cv.put(DATE, date);
        cv.put(ADDRESS, address);
        cv.put(CARNUMBER, carNumber);
        return cv.get();
    }

}
