package com.drarono.template.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database support of the template library. The app's open helper (KeeperDbOpenHelper) takes one
 * DBBuilder per table and asks each to create, migrate or drop its table.
 */
public class DatabaseHelper {

	/**
	 * Schema hooks of one table.
	 */
	public interface DBBuilder {

		/**
		 * The table's name; KeeperProvider also serves the table under this name.
		 */
		String getTableName();

		/**
		 * Creates the table if it does not exist yet.
		 */
		void createTable(Context context, SQLiteDatabase db);

		/**
		 * Brings an existing table from oldVersion to newVersion. Returns whether anything was
		 * changed.
		 */
		boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion);

		void dropTable(SQLiteDatabase db);
	}
}
