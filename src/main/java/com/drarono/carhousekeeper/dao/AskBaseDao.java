/*
 * Gives query classes one shared, direct database handle and turns cursors into collections. init
 * lazily creates the process-wide DBHandler over a KeeperDbOpenHelper, stores it in dbHandler and
 * opens it if it is closed. Subclasses must call init before using dbHandler, because the field
 * stays null until then. The cursor helpers close the cursor they are given.
 */
package com.drarono.carhousekeeper.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.db.DBHandler;
import com.drarono.carhousekeeper.db.KeeperDbOpenHelper;
import com.drarono.carhousekeeper.db.model.AutoKnowModel;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 查询
 */
public abstract class AskBaseDao {
    protected DBHandler dbHandler;

    /**
     * If opening throws SQLiteException, the trace is printed and init returns normally with
     * dbHandler still assigned.
     */
    protected void init() {
        if (null == DBHandler.dbHandler) {
            KeeperDbOpenHelper helper = new KeeperDbOpenHelper(KeeperApp.getInstance());
            DBHandler.dbHandler = new DBHandler(helper);
        }
        dbHandler = DBHandler.dbHandler;
        if (!dbHandler.isOpen())
            try {
                dbHandler.openDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
    }

    /*
     * cursor转成set
     */
    protected HashSet<String> singleCursorToList(Cursor cursor) {
        HashSet<String> ids = new HashSet<String>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    /**
     * Each row is built through the model's public constructor that takes a Cursor. If that
     * constructor is missing or throws, the error is printed and the rows built so far are
     * returned. The cursor is closed in every case.
     */
    protected <T extends AutoKnowModel> ArrayList<T> readCursorToList(Cursor cursor, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            Constructor<T> constructor = clazz.getConstructor(Cursor.class);
            if (null != constructor) {
                while (cursor.moveToNext()) {
                    T carType = constructor.newInstance(cursor);
                    list.add(carType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Embeds the value inside single quotes as given; for example key "id" and value "7" give id =
     * '7'.
     */
    protected String getWhere(String key, String value) {
        return key.concat(" = '").concat(value).concat("'");
    }
}
