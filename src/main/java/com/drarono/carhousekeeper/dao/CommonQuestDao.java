/*
 * Keeps a newest-first history of strings in the common_quset table through the shared DBHandler.
 * insert moves a string to the top by deleting any equal row and re-adding it stamped with the
 * current time. query reads ten rows per page by updateTime, newest first. A first page that fills
 * all ten rows rewrites the table to hold only those ten, which caps the history. Public methods
 * call init first so dbHandler is ready.
 */
package com.drarono.carhousekeeper.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * 常见问题
 */
public class CommonQuestDao extends AskBaseDao {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CommonQuestDao mCommonQuestDao;

    private CommonQuestDao() {

    }

    public static CommonQuestDao getInstance() {
        if (null == mCommonQuestDao) {
            mCommonQuestDao = new CommonQuestDao();
        }
        return mCommonQuestDao;
    }


    /**
     * 插入查询到的历史记录
     */
    public void insert(String str) {
        init();
        String where = "str=?";
        String[] args = {str};
        // The lookup only decides whether a delete is needed. Deleting before inserting keeps one
        // row per string, so searching the same string again moves it to the top instead of adding
        // a duplicate.
        Cursor cursor = dbHandler.query("common_quset", null, where, args, null, null, null);
        if (cursor.getCount() > 0) {
            dbHandler.delete("common_quset", where, args);
        }
        ContentValues ContentValue = getContValue(str);
        dbHandler.insert("common_quset", ContentValue);
        cursor.close();
    }

    private ContentValues getContValue(String mStr) {
        ContentValues ContentValue = new ContentValues();
        ContentValue.put("str", mStr);
        ContentValue.put("updateTime", System.currentTimeMillis());
        return ContentValue;
    }


    /**
     * 分页实现
     */
    public ArrayList<String> query(int mPageIndex) {
        init();
        String orderBy = "updateTime desc";
        // The offset is page times ten; page 2 gives "20,10", which is rows 21 to 30.
        String limit = (mPageIndex * 10) + "," + 10;
        Cursor cursor = dbHandler.query("common_quset", null, null, null, null, null, orderBy, limit);
        ArrayList<String> mList = CursorToList(cursor);
        cursor.close();
        // A full first page clears the whole table and re-inserts only that page, so rows beyond it
        // are dropped.
        if (mPageIndex == 0 && mList.size() >= 10) {
            dbHandler.delete("common_quset", null, null);
            orderInsert(mList);
        }

        return mList;
    }

    /**
     * Writes back at most the first ten entries, starting from the last, so the list's first item
     * is inserted last. For ["a","b"], b is inserted and then a.
     */
    private void orderInsert(ArrayList<String> mList) {
        init();
        if (mList.size() > 10)
            for (int i = 10 - 1; i >= 0; i--) {
                String d = mList.get(i);
                if (d != null) {
                    ContentValues ContentValue = getContValue(d);
                    dbHandler.insert("common_quset", ContentValue);
                }
            }
        else
            for (int i = mList.size() - 1; i >= 0; i--) {
                String d = mList.get(i);
                if (d != null) {
                    ContentValues ContentValue = getContValue(d);
                    dbHandler.insert("common_quset", ContentValue);
                }
            }

    }

    /**
     * Inserts each non-null string in list order, each stamped with the current time when it is
     * written.
     */
    private void insert(ArrayList<String> mList) {
        init();
        for (String d : mList) {
            if (d != null) {
                ContentValues ContentValue = getContValue(d);
                dbHandler.insert("common_quset", ContentValue);
            }
        }
    }

    public void delete() {
        init();
        dbHandler.delete("common_quset", null, null);
    }

    /**
     * Reads the str column of every row; the caller closes the cursor.
     */
    private ArrayList<String> CursorToList(Cursor cursor) {
        ArrayList<String> mList = new ArrayList<String>();
        while (cursor.moveToNext()) {
            mList.add(cursor.getString(cursor.getColumnIndex("str")));
        }
        return mList;
    }

}
