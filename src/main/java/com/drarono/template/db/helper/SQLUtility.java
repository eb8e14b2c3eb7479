package com.drarono.template.db.helper;

import android.database.sqlite.SQLiteDatabase;

/**
 * SQL statements shared by the DBBuilders.
 */
public class SQLUtility {

	/**
	 * Creates tableName with the given column definitions, e.g. "_id INTEGER PRIMARY KEY, name
	 * TEXT". An existing table is left as it is, so upgrade paths may call this again.
	 */
	public static void createTable(SQLiteDatabase db, String tableName, String columns) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns + ")");
	}
}
