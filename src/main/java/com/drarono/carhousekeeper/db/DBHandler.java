package com.drarono.carhousekeeper.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Direct access to the app database for the Q&A tables (common_quset, userquest), which
 * KeeperProvider does not serve. The AskBaseDao subclasses share the one instance in dbHandler.
 */
public class DBHandler {

	/**
	 * The shared handler, created by AskBaseDao on first use.
	 */
	public static DBHandler dbHandler;

	private SQLiteOpenHelper mHelper;

	private SQLiteDatabase mDb;

	public DBHandler(SQLiteOpenHelper helper) {
		mHelper = helper;
	}

	public boolean isOpen() {
		return mDb != null && mDb.isOpen();
	}

	/**
	 * Opens the database for reading and writing.
	 */
	public void openDatabase() throws SQLiteException {
		mDb = mHelper.getWritableDatabase();
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String orderBy) {
		return mDb.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * limit is SQL's "offset,count" or "count", e.g. "20,10".
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * Returns the new row id, or -1 if the insert failed.
	 */
	public long insert(String table, ContentValues values) {
		return mDb.insert(table, null, values);
	}

	/**
	 * A null whereClause deletes every row. Returns the number of rows deleted.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDb.delete(table, whereClause, whereArgs);
	}

	public void beginTransaction() {
		mDb.beginTransaction();
	}

	/**
	 * Marks the current transaction successful, so endTransaction keeps its changes.
	 */
	public void commitTransaction() {
		mDb.setTransactionSuccessful();
	}

	/**
	 * Ends the current transaction: its changes are kept only if commitTransaction was called.
	 */
	public void endTransaction() {
		mDb.endTransaction();
	}
}
