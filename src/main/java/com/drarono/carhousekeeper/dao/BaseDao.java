/*
 * Base for DAOs that reach the app's tables through a ContentResolver rather than a database
 * handle. Each helper appends the table name to one content authority URI and forwards the call. A
 * subclass therefore only names its table and builds selections. The resolver is taken once from
 * the Context in the constructor and reused for every call.
 */
package com.drarono.carhousekeeper.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.drarono.carhousekeeper.db.model.DBModel;
import com.drarono.carhousekeeper.util.ListUtils;

import java.util.List;
import java.util.Vector;

public abstract class BaseDao {

    /**
     * The simple name of the runtime subclass, for example "MasterDao".
     */
    protected final String TAG = getClass().getSimpleName();

    private ContentResolver mContentResolver;

    public BaseDao(Context context) {
        mContentResolver = context.getContentResolver();
    }

    protected ContentResolver getContentResolver() {
        return mContentResolver;
    }

    private static final Uri BASE_URI = Uri.parse("content://com.drarono.carhousekeeper.data");

    /**
     * A null or empty list does nothing. Exactly one item goes through insert. Two or more go
     * through bulkInsert, which skips items whose getContentValues returns null. The single-item
     * path passes its values on without that null check.
     */
    protected void bulkInsert(String tableName, List<? extends DBModel> items) {
        if (ListUtils.isEmpty(items)) {
            return;
        }

        Uri uri = Uri.withAppendedPath(BASE_URI, tableName);

        if (items.size() != 1) {
            Vector<ContentValues> values = new Vector<ContentValues>();

            ContentValues cv;
            for (DBModel item : items) {
                cv = item.getContentValues();
                if (cv != null)
                    values.add(cv);
            }

            mContentResolver.bulkInsert(uri, values.toArray(new ContentValues[values.size()]));
        } else {
            mContentResolver.insert(uri, items.get(0).getContentValues());
        }
    }

    /**
     * Returns the row count that the resolver reports; a null where removes every row of the
     * table.
     */
    protected int delete(String tableName, String where, String[] selectionArgs) {
        Uri uri = Uri.withAppendedPath(BASE_URI, tableName);
        return mContentResolver.delete(uri, where, selectionArgs);
    }

    /**
     * All arguments pass straight to the resolver, and the caller owns the returned cursor and
     * must close it.
     */
    protected Cursor query(String tableName, String[] propection, String selection, String[] selectionArgs,
                           String sortOrder) {
        Uri uri = Uri.withAppendedPath(BASE_URI, tableName);
        return mContentResolver.query(uri, propection, selection, selectionArgs, sortOrder);
    }

    protected Uri insert(String tableName, ContentValues value) {
        Uri uri = Uri.withAppendedPath(BASE_URI, tableName);
        return mContentResolver.insert(uri, value);
    }

    protected int update(String tableName, ContentValues value, String where, String[] selectionArgs) {
        Uri uri = Uri.withAppendedPath(BASE_URI, tableName);
        return mContentResolver.update(uri, value, where, selectionArgs);
    }

    /**
     * Builds key='value' with no spaces, for example seriesId='12'. The value sits inside the
     * selection text, so callers pass null selection args.
     */
    protected String buildWhere(String key, String value) {
        return key.concat("=").concat("'").concat(value).concat("'");
    }
}
