/*
 * Abstract base for table models. Subclasses fill their fields from a Cursor and return them
 * through getContentValues, and BaseColumns supplies the _ID column name.
 */
package com.drarono.carhousekeeper.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public abstract class DBModel extends Status implements BaseColumns {

	/**
	 * Reads nothing itself; each subclass pulls its own columns after calling this.
	 */
	public DBModel(Cursor c) {
	}

	public DBModel() {
	}
	
	public abstract ContentValues getContentValues();

	/**
	 * An inner, not static, class, so it needs a model instance. Each put is forwarded as is.
	 */
	public class ContentValuesWithoutEmpty {

		private ContentValues cv = new ContentValues();

		public ContentValues get() {
			return cv;
		}

		public void put(String key, int value) {
			cv.put(key, value);
		}

		public void put(String key, String value) {
			cv.put(key, value);
		}
	}
}
