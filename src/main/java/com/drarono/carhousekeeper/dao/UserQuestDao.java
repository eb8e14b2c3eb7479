/*
 * Caches per-user question lists in the userquest table through the dbHandler that AskBaseDao
 * supplies, using one shared instance from getInstance. Each public method calls init() before
 * touching dbHandler and does its work between beginTransaction and endTransaction. insertOrUpdate
 * replaces all rows for a type and user with at most the first 20 list entries, and query reads
 * them back newest posttime first through cursor2List.
 */
package com.drarono.carhousekeeper.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarono.carhousekeeper.db.model.UserQuestModel;

import java.util.ArrayList;
import java.util.HashSet;

public class UserQuestDao extends AskBaseDao {
    private String TAG = "UserQuestDao";
    private static UserQuestDao mQuestDao = null;

    private UserQuestDao() {
    }

    public static UserQuestDao getInstance() {
        // The null check runs under a lock on the class, so concurrent first calls create only one
        // instance.
        synchronized (UserQuestDao.class) {
            if (mQuestDao == null) {
                mQuestDao = new UserQuestDao();
            }
        }
        return mQuestDao;
    }

    public void deleteAll() {
        init();
        dbHandler.beginTransaction();
        try{
            // No selection is given, so rows of every type and user are removed.
            dbHandler.delete("userquest", null, null);
            dbHandler.commitTransaction();
        } finally {
            dbHandler.endTransaction();
        }
    }

    public void insertOrUpdate(ArrayList<UserQuestModel> mList, String mType, String userId) {
        init();
        dbHandler.beginTransaction();
        try{
            queryIds(mType);
            String selection = "type=? and userId=?";
            // Existing rows for this type and user are deleted first, so the new list replaces
            // them instead of adding to them; rows of other users or types stay.
            dbHandler.delete("userquest", selection, new String[]{String.valueOf(mType), String.valueOf(userId)});
            int size = mList.size();
            // keep at most 20 entries
            if (size > 20) {
                size = 20;
            }
            for (int i = 0; i < size; i++) {
                UserQuestModel questModel = mList.get(i);
                // Null entries are skipped but still use up a slot of the cap: with 25 entries and
                // one null among the first 20, 19 rows are inserted.
                if(questModel!= null) {
                    dbHandler.insert("userquest",getContentValue(questModel, mType, userId));
                }
            }
            dbHandler.commitTransaction();
        } finally {
            dbHandler.endTransaction();
        }
    }

    public ArrayList<UserQuestModel> query(String mType, String userId) {
        init();
        dbHandler.beginTransaction();
        StringBuilder orderby = new StringBuilder().append("posttime").append(" desc ");
        String selection = "type=? and userId=?";
        // Sorting by posttime descending puts the newest question first.
        Cursor cursor = dbHandler.query("userquest", null, selection, new String[]{String.valueOf(mType), String.valueOf(userId)}, null, null, orderby.toString());
        ArrayList<UserQuestModel> list = cursor2List(cursor);
        cursor.close();
        dbHandler.commitTransaction();
        dbHandler.endTransaction();
        return list;
    }

    /**
     * Copies seven named columns into a model per row; the names, such as "questitle" and "staus",
     * must match the table exactly, because a missing column makes getColumnIndex return -1 and
     * the read fail; the stored userId is not read back.
     */
    private ArrayList<UserQuestModel> cursor2List(Cursor cursor) {
        ArrayList<UserQuestModel> mlList = new ArrayList<UserQuestModel>();
        while(cursor.moveToNext()) {
            UserQuestModel quest = new UserQuestModel();
            quest.setmQuestId(cursor.getString(cursor.getColumnIndex("questid")));
            quest.setmTitle(cursor.getString(cursor.getColumnIndex("questitle")));
            quest.setmType(cursor.getString(cursor.getColumnIndex("type")));
            quest.setmStatus(cursor.getString(cursor.getColumnIndex("staus")));
            quest.setmPostTime(cursor.getString(cursor.getColumnIndex("posttime")));
            quest.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
            quest.setmQuestCount(cursor.getString(cursor.getColumnIndex("quest_count")));
            mlList.add(quest);
        }
        return mlList;
    }

    private ContentValues getContentValue(UserQuestModel model, String mType, String userId) {
        // type and userId are put after the model's own values, so they override any the model
        // carries.
        ContentValues values = model.getContentValues();
        values.put("type", mType);
        values.put("userId", userId);
        return values;
    }

    /**
     * Filters on type only, across all users, and returns the questid values gathered by
     * singleCursorToList.
     */
    private HashSet<String> queryIds(String mLevel) {
        String selection = "type = ?";
        Cursor cursor = dbHandler.query("userquest", new String [] { "questid" }, selection, new String[]{String.valueOf(mLevel)}, null);
        return  singleCursorToList(cursor);
    }
}
