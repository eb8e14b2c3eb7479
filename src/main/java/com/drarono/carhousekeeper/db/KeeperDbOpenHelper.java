/*
 * Creates and migrates the SQLite database "autoeasy" at schema version 5. Most tables come from
 * the DatabaseHelper.DBBuilder array passed in, and each builder creates, updates or drops its own
 * table. Two more tables, for CommonQuestModel and UserQuestModel, are built here by reflection
 * from their @Table and @Column annotations. onUpgrade picks one migration path by the old version
 * and runs it in a single transaction. onDowngrade rebuilds every builder table from scratch.
 */
package com.drarono.carhousekeeper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.drarono.carhousekeeper.db.annotation.Column;
import com.drarono.carhousekeeper.db.annotation.Table;
import com.drarono.carhousekeeper.db.model.AutoKnowModel;
import com.drarono.carhousekeeper.db.model.CommonQuestModel;
import com.drarono.carhousekeeper.db.model.HistoryCity;
import com.drarono.carhousekeeper.db.model.HouseKeeperNoticeModel;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.db.model.UserQuestModel;
import com.drarono.carhousekeeper.db.model.WeizhangResultOfDate;
import com.drarono.carhousekeeper.model.LimitModel;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.model.UserWeizhangResult;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.model.WeizhangResult;
import com.drarono.template.db.helper.DatabaseHelper;

import java.lang.reflect.Field;

public class KeeperDbOpenHelper extends SQLiteOpenHelper {


    /**
     * Only the varargs constructor sets this; onCreate, the upgrade paths and onDowngrade all
     * iterate it.
     */
    private DatabaseHelper.DBBuilder[] mBuilders;
    private Context mContext;

    public KeeperDbOpenHelper(Context context) {
        super(context, "autoeasy", null, 5);
        mContext = context;
    }

    public KeeperDbOpenHelper(Context context, DatabaseHelper.DBBuilder... builders) {
        super(context, "autoeasy", null, 5);
        mBuilders = builders;
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builder tables come first, then the two reflective tables, all created in one call when
        // the database file is new.
        for (DatabaseHelper.DBBuilder builder : mBuilders) {
            builder.createTable(mContext, db);
        }

        createTable(db, CommonQuestModel.class);
        createTable(db, UserQuestModel.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // One transaction wraps the whole path: if any create or update throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every change.
        db.beginTransaction();
        try {
            // Only old versions 3 and 4 have their own paths; 1, 2 and any other value fall to
            // update1to3, so oldVersion 2 runs update1to3.
            switch (oldVersion) {
                case 3:
                    update3to5(db, oldVersion, newVersion);
                    break;
                case 4:
                    update4to5(db, oldVersion, newVersion);
                    break;
                default:
                    update1to3(db, oldVersion, newVersion);
                    break;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void update3to5(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTable(db, CommonQuestModel.class);
        createTable(db, UserQuestModel.class);

        // Creates the four listed tables, then gives every builder, including those just created,
        // updateTable with the old and new version.
        for (DatabaseHelper.DBBuilder builder : mBuilders) {
            if (builder.getTableName().equals(HouseKeeperNoticeModel.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            } else if (builder.getTableName().equals(LimitModel.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            }

            if (builder.getTableName().equals(HistoryCity.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            }
            if (builder.getTableName().equals(WeizhangResultOfDate.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            }
            builder.updateTable(db, oldVersion, newVersion);
        }

        // Records the new version inside the transaction; the other paths leave this to
        // SQLiteOpenHelper, which sets it after onUpgrade returns.
        db.setVersion(newVersion);
    }

    private void update4to5(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creates only the HistoryCity and WeizhangResultOfDate tables, then passes every builder
        // to updateTable.
        for (DatabaseHelper.DBBuilder builder : mBuilders) {
            if (builder.getTableName().equals(HistoryCity.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            }
            if (builder.getTableName().equals(WeizhangResultOfDate.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            }
            builder.updateTable(db, oldVersion, newVersion);
        }
    }

    /**
     * Each builder gets exactly one call: the listed tables are created, and every other
     * builder is only passed to updateTable.
     */
    private void update1to3(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The reflective tables use "if not exists", so running this over an existing table leaves
        // it unchanged.
        createTable(db, CommonQuestModel.class);
        createTable(db, UserQuestModel.class);

        for (DatabaseHelper.DBBuilder builder : mBuilders) {
            if (builder.getTableName().equals(WeiZhangCity.CityItem.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            } else if (builder.getTableName().equals(WeizhangResult.WeizhangItem.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            } else if (builder.getTableName().equals(UserCarInfo.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            } else if (builder.getTableName().equals(UserWeizhangResult.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            } else if (builder.getTableName().equals(UserExpense.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            } else if (builder.getTableName().equals(LimitModel.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            } else if (builder.getTableName().equals(HouseKeeperNoticeModel.BUILDER.getTableName())
                    || builder.getTableName().equals(HistoryCity.BUILDER.getTableName())
                    || builder.getTableName().equals(WeizhangResultOfDate.BUILDER.getTableName())) {
                builder.createTable(mContext, db);
            } else {
                builder.updateTable(db, oldVersion, newVersion);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DatabaseHelper.DBBuilder builder : mBuilders) {
            // Each builder table is dropped and recreated, so its stored rows are lost; the two
            // reflective tables are left as they are.
            builder.dropTable(db);
            builder.createTable(mContext, db);
        }
    }

    private String getTableName(Class<? extends AutoKnowModel> clazz) {
        // A class without @Table yields null, and createTable then runs no SQL.
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.value() : null;
    }


    private void createTable(SQLiteDatabase db, Class<? extends AutoKnowModel> clazz) {
        String tableName = getTableName(clazz);
        if (!TextUtils.isEmpty(tableName)) {
            // Because of "if not exists", onCreate and every upgrade path can call this
            // repeatedly.
            StringBuilder sqlBuilder = new StringBuilder("create table if not exists ");
            sqlBuilder.append(tableName).append("(");
            sqlBuilder.append("_id").append(" integer primary key ");
            sqlBuilder.append(",").append("updateTime").append(" varchar");
            // getDeclaredFields reads only fields declared on this class, not inherited ones;
            // fields without @Column, or with an empty column name, add no column.
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        String columnName = column.value();
                        if (!TextUtils.isEmpty(columnName)) {
                            sqlBuilder.append(",");
                            sqlBuilder.append(columnName).append(" ").append(column.type());
                        }
                    }
                }

                sqlBuilder.append(" )");
            }
            // For example, table quest with one column title of type text gives: create table if
            // not exists quest(_id integer primary key ,updateTime varchar,title text )
            db.execSQL(sqlBuilder.toString());
        }
    }
}
