/*
 * A ContentProvider that exposes each builder's table under one authority and runs queries,
 * inserts, updates and deletes on the database opened by KeeperDbOpenHelper. onCreate registers
 * every table name as a URI path with its own match code and keeps a map from code to name. Each
 * operation resolves its URI to a table name through that map before calling SQLiteDatabase. Bulk
 * inserts and batches each run inside a single transaction.
 */
package com.drarono.carhousekeeper.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.SparseArray;

import com.drarono.carhousekeeper.db.model.CarSummary;
import com.drarono.carhousekeeper.db.model.HistoryCity;
import com.drarono.carhousekeeper.db.model.HouseKeeperNoticeModel;
import com.drarono.carhousekeeper.db.model.Master;
import com.drarono.carhousekeeper.db.model.Serial;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.db.model.WeizhangResultOfDate;
import com.drarono.carhousekeeper.model.BitautoNews;
import com.drarono.carhousekeeper.model.BitautoVideo;
import com.drarono.carhousekeeper.model.LimitModel;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.model.UserWeizhangResult;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.model.WeizhangResult;
import com.drarono.template.db.helper.DatabaseHelper;

import java.util.ArrayList;

public class KeeperProvider extends ContentProvider {

    private static final int MATCHER_START_INDEX = 1;

    private static final String AUTHORITY = "com.drarono.carhousekeeper.data";

    private final String TAG = getClass().getSimpleName();

    private SQLiteOpenHelper mSqLiteOpenHelper;
    private UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SparseArray<String> mTablesMap = new SparseArray<String>();

    @Override
    public boolean onCreate() {
        // This order fixes the match codes and is also the order in which the helper creates,
        // upgrades and drops tables.
        DatabaseHelper.DBBuilder[] builders = new DatabaseHelper.DBBuilder[]{Master.BUILDER,
                Serial.BUILDER, CarSummary.BUILDER, BitautoNews.ListNews.BUILDER,
                BitautoVideo.vTable.BUILDER, WeiZhangCity.CityItem.BUILDER,
                WeizhangResult.WeizhangItem.BUILDER, UserCarInfo.BUILDER,
                UserWeizhangResult.BUILDER, UserExpense.BUILDER,
                HouseKeeperNoticeModel.BUILDER, LimitModel.BUILDER, HistoryCity.BUILDER, WeizhangResultOfDate.BUILDER};

        registerUriMatcher(builders);

        // Constructing the helper does not open the database; the first getReadableDatabase or
        // getWritableDatabase call does, running onCreate or onUpgrade at that point.
        mSqLiteOpenHelper = new KeeperDbOpenHelper(getContext(), builders);

        return true;
    }

    private void registerUriMatcher(DatabaseHelper.DBBuilder builders[]) {
        // Codes start at 1, so Master.BUILDER's table gets 1 and the last of the fourteen builders
        // gets 14; mTablesMap maps each code back to its table name.
        int i = MATCHER_START_INDEX;
        for (DatabaseHelper.DBBuilder builder : builders) {
            String tableName = builder.getTableName();
            mUriMatcher.addURI(AUTHORITY, tableName, i);
            mTablesMap.put(i, tableName);
            i++;
        }
    }

    private String getTableName4Uri(Uri uri) {
        int index = mUriMatcher.match(uri);
        // An unregistered URI matches UriMatcher.NO_MATCH, which has no map entry, so null is
        // returned and passed on to SQLiteDatabase.
        String tableName = mTablesMap.get(index);
        return tableName;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mSqLiteOpenHelper.getReadableDatabase();
        String tableName = getTableName4Uri(uri);
        // No grouping or having clause; selection and arguments reach SQLite exactly as given.
        Cursor cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
        String tableName = getTableName4Uri(uri);
        long id = db.insert(tableName, null, values);
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert yields a URI ending in
        // -1.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
        String tableName = getTableName4Uri(uri);
        int result = db.delete(tableName, selection, selectionArgs);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
        String tableName = getTableName4Uri(uri);
        return db.update(tableName, values, selection, selectionArgs);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
        String tableName = getTableName4Uri(uri);
        int result = 0;
        db.beginTransaction();
        try {
            // Null entries are skipped and not counted, so the result can be smaller than
            // values.length.
            for (ContentValues value : values) {
                if (value != null) {
                    db.insert(tableName, null, value);
                    result++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // transaction is left unsuccessful and rolled back; the count so far is returned
        } finally {
            db.endTransaction();
        }
        return result;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult[] result;
        try {
            // The base implementation sends each operation to this provider's insert, update or
            // delete, which get the same open database from the helper and so join this
            // transaction. A thrown OperationApplicationException reaches the caller after
            // endTransaction rolls everything back.
            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
