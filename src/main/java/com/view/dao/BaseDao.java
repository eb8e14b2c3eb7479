package com.view.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarono.carhousekeeper.db.model.DBModel;
import com.engine.db.model.UserCarFeeInfo;
import com.engine.db.model.UserCarInfo;

import java.util.Collections;
import java.util.List;

/**
 * Base of the new UI's DAOs. Same operations as the old UI's com.drarono.carhousekeeper.dao.BaseDao,
 * but on the new UI's own database (the car and expense tables of com.engine.db.model), opened
 * directly instead of through the old UI's content provider, plus insert-or-replace writes.
 */
public abstract class BaseDao {

	private static final List<DBModel> NO_ROWS = Collections.emptyList();

	private static DbOpenHelper sHelper;

	private DbOpenHelper mHelper;

	public BaseDao(Context context) {
		mHelper = getHelper(context.getApplicationContext());
	}

	/**
	 * One helper per application, so all DAOs share one connection.
	 */
	private static synchronized DbOpenHelper getHelper(Context appContext) {
		if (sHelper == null || sHelper.mContext != appContext) {
			// A new application (as in each test) gets a new helper; the old one is closed.
			if (sHelper != null)
				sHelper.close();
			sHelper = new DbOpenHelper(appContext);
		}
		return sHelper;
	}

	/**
	 * Inserts all items in one transaction; items whose values are null are skipped, and a row
	 * that conflicts with an existing one is not written.
	 */
	protected void bulkInsert(String tableName, List<? extends DBModel> items) {
		bulkInsertAndUpdate(tableName, items, SQLiteDatabase.CONFLICT_IGNORE, NO_ROWS, null, null);
	}

	/**
	 * Like bulkInsert, but a row with the same unique key as an existing one replaces it.
	 */
	protected void insertOrReplace(String tableName, List<? extends DBModel> items) {
		bulkInsertAndUpdate(tableName, items, SQLiteDatabase.CONFLICT_REPLACE, NO_ROWS, null, null);
	}

	protected long insertOrReplace(String tableName, ContentValues value) {
		return mHelper.getWritableDatabase().insertWithOnConflict(tableName, null, value,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * In one transaction inserts insertList, then updates each item of updateList with its values
	 * where where matches with the single argument selectionArgs[i] (one per item, same order).
	 */
	protected void bulkInsertAndUpdate(String tableName, List<? extends DBModel> insertList,
			List<? extends DBModel> updateList, String where, String[] selectionArgs) {
		bulkInsertAndUpdate(tableName, insertList, SQLiteDatabase.CONFLICT_IGNORE, updateList, where, selectionArgs);
	}

	/** The three above: inserts with the given conflict rule, then the updates, if any. */
	private void bulkInsertAndUpdate(String tableName, List<? extends DBModel> insertList, int conflict,
			List<? extends DBModel> updateList, String where, String[] selectionArgs) {
		if (insertList == null || insertList.isEmpty() && updateList.isEmpty()) {
			return;
		}
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (DBModel item : insertList) {
				ContentValues cv = item.getContentValues();
				if (cv != null)
					db.insertWithOnConflict(tableName, null, cv, conflict);
			}
			for (int i = 0; i < updateList.size(); i++) {
				ContentValues cv = updateList.get(i).getContentValues();
				if (cv != null)
					db.update(tableName, cv, where, new String[] { selectionArgs[i] });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The caller owns the returned cursor and must close it. */
	protected Cursor query(String tableName, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return mHelper.getReadableDatabase().query(tableName, projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	protected int delete(String tableName, String where, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(tableName, where, selectionArgs);
	}

	protected int update(String tableName, ContentValues value, String where, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(tableName, value, where, selectionArgs);
	}

	/**
	 * The new UI's database, kept apart from the old UI's "autoeasy". Version 1 holds the car table
	 * User_Car_Info and the expense table User_CarFee_Info.
	 */
	private static class DbOpenHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "carhousekeeper_view.db";
		private static final int DB_VERSION = 1;

		private final Context mContext;

		DbOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(UserCarInfo.CREATE_TABLE);
			db.execSQL(UserCarFeeInfo.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
