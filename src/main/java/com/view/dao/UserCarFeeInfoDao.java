/*
 * Reads and writes car expense records in the User_CarFee_Info table through BaseDao's query,
 * update and bulk insert helpers, wrapping each CarFee bean in a UserCarFeeInfo row object.
 * Deletion is soft: deleteCarFeeInfo sets IsValid to 'N', and most reads keep only IsValid 'Y'
 * rows. SyncFlag tracks upload state: local edits and deletes set it to 'Y', queryNotUploadExpense
 * collects those rows, and bulkInsertAndUpdate writes its rows with 'N'. The per-period queries
 * bound ConsumeDate by TimeUtil.getMonthFirstDay(date), inclusive, and
 * TimeUtil.getNextMonthFirstDay(date), exclusive.
 */
package com.view.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.engine.bean.home.CarFee;
import com.engine.db.model.UserCarFeeInfo;
import com.view.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCarFeeInfoDao extends BaseDao{


    public UserCarFeeInfoDao(Context context) {
        super(context);
    }

    /**
     * Unwraps the CarFee from each row object in list order; null or empty input yields an empty
     * list, never null.
     */
    public List<CarFee> carFeeInfo2CarFee(List<UserCarFeeInfo> carFeeInfolist){
    	List<CarFee> carfeeList = new ArrayList<CarFee>();
    	if(carFeeInfolist != null && carFeeInfolist.size() > 0){
    		for(int i = 0; i < carFeeInfolist.size(); i ++){
    			carfeeList.add(carFeeInfolist.get(i).mCarFee);
    		}
    		return carfeeList;
    	}else{
    		return carfeeList;
    	}
    }
    
    public UserCarFeeInfo carFee2CarFeeInfo(CarFee carfee){
    	UserCarFeeInfo carfeeinfo = new UserCarFeeInfo();
    	carfeeinfo.mCarFee = carfee;
    	return carfeeinfo;
    }
    
    /**
     * Wraps each CarFee in a fresh UserCarFeeInfo; unlike carFeeInfo2CarFee there is no null
     * check, so carFeelist must not be null.
     */
    public List<UserCarFeeInfo> carFee2CarFeeInfo(List<CarFee> carFeelist){
    	List<UserCarFeeInfo> carfeeinfoList = new ArrayList<UserCarFeeInfo>();
    	UserCarFeeInfo carfeeinfo;
    	for(int i = 0; i < carFeelist.size(); i ++){
    		carfeeinfo = new UserCarFeeInfo();
    		carfeeinfo.mCarFee = carFeelist.get(i);
    		carfeeinfoList.add(carfeeinfo);
    	}
    	return carfeeinfoList;
    }
    
    public void insert(List<UserCarFeeInfo> list){
    	bulkInsert("User_CarFee_Info", list);
    }
    
    public void insert(UserCarFeeInfo carfeeinfo){
    	List<UserCarFeeInfo> list = new ArrayList<UserCarFeeInfo>();
    	list.add(carfeeinfo);
    	bulkInsert("User_CarFee_Info", list);
    }

    public void insertOrReplace(List<UserCarFeeInfo> list){
        insertOrReplace("User_CarFee_Info", list);
    }

    /**
     * Only rows still valid under oldUserCarID are moved, because queryByUserCarID filters on
     * IsValid 'Y'; the CarFee beans are changed in place and written back through insertOrReplace,
     * and an empty result writes nothing.
     */
    public void updateUserCarIDBYOldCarID(String oldUserCarID,String newUserCarID){

        List<UserCarFeeInfo> listData = queryByUserCarID(oldUserCarID);
        if(listData.size()>0){
            for(int i = 0 ;i<listData.size();i++){
                listData.get(i).mCarFee.setUsercarid(newUserCarID);
            }
            insertOrReplace(listData);
        }

    }



    public String queryFirstDateByCarID(String usercarid){
        String selection = "UserCarID = ? and IsValid  =  'Y'";
        String[] selectionArgs = {usercarid};
        String[] projectionArgs = {"ConsumeDate"};
        // Rows are sorted by ConsumeDate ascending, so the first collected date is the earliest;
        // every row is read though only the first is returned, and an empty string means no valid
        // record exists.
        Cursor cursor = query("User_CarFee_Info",
                projectionArgs,
                selection,
                selectionArgs,
                "ConsumeDate");
        ArrayList<String> strlist = new ArrayList<String>();
        while(cursor.moveToNext()){
            String date = cursor.getString(cursor.getColumnIndex("ConsumeDate"));
            strlist.add(date);
        }
        cursor.close();
        return strlist.size() > 0?strlist.get(0):"";
    }
    
    public List<UserCarFeeInfo> queryByUserCarID(String id){
        String selection = "UserCarID = ? and IsValid  =  'Y'";
        String[] selectionArgs = {id};
        Cursor cursor = query("User_CarFee_Info",
                null,
                selection,
                selectionArgs,
                "ConsumeDate desc ,CreateTime desc");
        UserCarFeeInfo item;
        ArrayList<UserCarFeeInfo> list = new ArrayList<UserCarFeeInfo>();
        while(cursor.moveToNext()){
            item = new UserCarFeeInfo(cursor);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public List<UserCarFeeInfo> queryByUserCarIDAndDate(String carid,String date){
        String selection = "UserCarID = ? and ConsumeDate>=? and ConsumeDate<? "
                + "and IsValid  =  'Y'";
        String[] selectionArgs = {carid,TimeUtil.getMonthFirstDay(date),TimeUtil.getNextMonthFirstDay(date)};
        Cursor cursor = query("User_CarFee_Info",
                null,
                selection,
                selectionArgs,
                "ConsumeDate desc ,CreateTime desc");
        UserCarFeeInfo item;
        ArrayList<UserCarFeeInfo> list = new ArrayList<UserCarFeeInfo>();
        while(cursor.moveToNext()){
            item = new UserCarFeeInfo(cursor);
            Log.d("create time",item.mCarFee.getConsumetype()+" : "+item.mCarFee.getConsumefee()
                    +"--"+item.mCarFee.getCreatetime());
            list.add(item);
        }
        cursor.close();
        return list;
    }


    /**
     * Sums ConsumeFee in Java over every valid row in the date window, where
     * queryFeeSumByUserCarIDAndDate leaves the total to SQL sum instead; with no rows the result
     * stays 0.
     */
    public long queryFeeByUserCarIDAndDate(String number,String date){
        String selection = "UserCarID = ? and IsValid  =  'Y' and "
                           + "ConsumeDate>=? and ConsumeDate<? ";
        String[] selectionArgs = {number,TimeUtil.getMonthFirstDay(date),TimeUtil.getNextMonthFirstDay(date)};
        Cursor cursor = query("User_CarFee_Info",
                null,
                selection,
                selectionArgs,
                "ConsumeDate desc ,CreateTime desc");
        UserCarFeeInfo item;
        long fee = 0;
        while(cursor.moveToNext()){
            item = new UserCarFeeInfo(cursor);
            fee = fee + item.mCarFee.getConsumefee();
        }
        cursor.close();
        return fee;
    }

    public Map<String,Long> queryFeeDetailByUserCarIDAndDate(String usercarid,String date){
        String selection = "UserCarID = ? and IsValid  =  'Y' and "
                           + "ConsumeDate>=? and ConsumeDate<?  group by ConsumeType";
        String[] selectionArgs = {usercarid,TimeUtil.getMonthFirstDay(date),TimeUtil.getNextMonthFirstDay(date)};
        // The group by clause is carried at the end of the selection text, so each row holds one
        // ConsumeType and the summed fee of its rows, read back through the alias fee. Example:
        // rows fuel 200, fuel 300 and parking 50 give {fuel=500, parking=50}.
        String[] projection = {"ConsumeType","sum(ConsumeFee) as fee"};
        Cursor cursor = query("User_CarFee_Info",
                projection,
                selection,
                selectionArgs,
                null);
        Map<String,Long> feeMap = new HashMap<String, Long>();
        while(cursor.moveToNext()){
            String type = cursor.getString(cursor.getColumnIndex("ConsumeType"));
            Long fee = cursor.getLong(cursor.getColumnIndex("fee"));
            feeMap.put(type,fee);
        }
        cursor.close();
        return feeMap;
    }

    public long queryFeeSumByUserCarIDAndDate(String usercarid,String date){
        String selection = "UserCarID = ? and "
                           + "ConsumeDate>=? and ConsumeDate<?   and "
                           + "IsValid  =  'Y'";
        String[] selectionArgs = {usercarid,TimeUtil.getMonthFirstDay(date),TimeUtil.getNextMonthFirstDay(date)};
        String[] projection = {"sum(ConsumeFee) as fee"};
        Cursor cursor = query("User_CarFee_Info",
                projection,
                selection,
                selectionArgs,
                null);
        // An aggregate without group by yields a single row, so the loop reads it once; fee starts
        // at 0 for the case where nothing is read.
        long fee = 0;
        while(cursor.moveToNext()){
            fee = cursor.getLong(cursor.getColumnIndex("fee"));
        }
        cursor.close();
        return fee;
    }

    /**
     * Looks up by ConsumeID without an IsValid filter, so soft-deleted records are found too; with
     * several matches the last row read wins, and null means no match.
     */
    public UserCarFeeInfo queryByConsumeID(String id){
    	String selection = "ConsumeID = ? ";
    	String[] selectionArgs = {id};
    	Cursor cursor = query("User_CarFee_Info",
    			null, 
    			selection,
    			selectionArgs,
    			null);
    	UserCarFeeInfo item = null;
    	while(cursor.moveToNext()){
    		item = new UserCarFeeInfo(cursor);
    	}
    	cursor.close();
    	return item;
    }
    
    public ArrayList<UserCarFeeInfo> queryAllByUserID(String userid){
    	String selection = "UserID = ?  and IsValid  =  'Y'";
    	String[] selectionArgs = { userid };
    	Cursor cursor = query("User_CarFee_Info",
    			null, 
    			selection,
    			selectionArgs,
    			null);
    	UserCarFeeInfo item = null;
    	ArrayList<UserCarFeeInfo> list = new ArrayList<UserCarFeeInfo>();
    	while(cursor.moveToNext()){
    		item = new UserCarFeeInfo(cursor);
    		list.add(item);
    	}
    	cursor.close();
    	return list;
    }
    
    public void updateCarFeeInfo(UserCarFeeInfo info){
    	String where = "ConsumeID = ?";
    	String[] selectionArgs = {info.mCarFee.getConsumeid()};
    	ContentValues cv = new ContentValues();
		// The fresh ContentValues is replaced by the record's own values, then SyncFlag 'Y' marks
		// the row so queryNotUploadExpense picks it up.
		cv = info.getContentValues();
		cv.put("SyncFlag","Y");
    	update(
    			"User_CarFee_Info", 
    			cv, 
    			where, 
    			selectionArgs);
    }

    public void deleteCarFeeInfo(UserCarFeeInfo info){
        String where = "ConsumeID = ?";
        String[] selectionArgs = {info.mCarFee.getConsumeid()};
        ContentValues cv = new ContentValues();
        // The whole row is rewritten from info with IsValid 'N'; SyncFlag 'Y' still queues it for
        // upload because queryNotUploadExpense does not filter on IsValid.
        cv = info.getContentValues();
        cv.put("IsValid","N");
        cv.put("SyncFlag","Y");
        update(
                "User_CarFee_Info",
                cv,
                where,
                selectionArgs);
    }


    /**
     * Selects rows with SyncFlag 'Y' owned by mUserID or by UserID 0, soft-deleted ones included.
     * mUserID must parse as a long, or Long.parseLong throws NumberFormatException as soon as a
     * UserID 0 row is met.
     */
    public ArrayList<UserCarFeeInfo> queryNotUploadExpense(String mUserID) {
        String where = "SyncFlag = ? and "
                       +"UserID in (?,0) ";
        String[] selectionArgs = { "Y",mUserID};
        Cursor cursor = query("User_CarFee_Info",
                null,
                where,
                selectionArgs,
                "ConsumeDate desc ,CreateTime asc");
        UserCarFeeInfo item = null;
        ArrayList<UserCarFeeInfo> list = new ArrayList<UserCarFeeInfo>();
        while(cursor.moveToNext()){
            item = new UserCarFeeInfo(cursor);
            // Records made while logged out carry UserID 0
            if(item.mCarFee.getUserid()==0){
                item.mCarFee.setUserid(Long.parseLong(mUserID));
            }
            Log.d("create time ", "上传 "+item.mCarFee.getConsumetype()+" : "+item.mCarFee.getConsumefee()
                                  +"--"+item.mCarFee.getCreatetime());
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /**
     * Takes the largest LastUpTime over all of the user's rows, valid or not; 0 is returned when
     * the cursor yields no row.
     */
    public long queryLastuptime(String mUserID) {
        String where = "UserID = ?";
        String[] selectionArgs = { mUserID};
        String[] projection = {"max(LastUpTime) as lastuptime"};
        Cursor cursor = query("User_CarFee_Info",
                projection,
                where,
                selectionArgs,
                null);
        long lastuptime = 0;
        while(cursor.moveToNext()){
            lastuptime = cursor.getLong(cursor.getColumnIndex("lastuptime"));
        }
        cursor.close();
        return lastuptime;
    }

    /**
     * Marks every record in both lists with SyncFlag 'N', so queryNotUploadExpense skips them, and
     * fills selectionArgs so entry i is the ConsumeID of updateList element i. The beans passed in
     * are changed in place, and neither list may be null.
     */
    public void bulkInsertAndUpdate(List<UserCarFeeInfo> insertList, List<UserCarFeeInfo> updateList) {
        String where = "ConsumeID = ?";
        String[] selectionArgs = new String[updateList.size()];
        for(int i = 0;i<insertList.size();i++){
            insertList.get(i).mCarFee.setSyncFlag("N");
        }
        for(int i = 0;i<updateList.size();i++){
            selectionArgs[i] = updateList.get(i).mCarFee.getConsumeid();
            updateList.get(i).mCarFee.setSyncFlag("N");
        }
        bulkInsertAndUpdate("User_CarFee_Info",insertList,updateList, where, selectionArgs);
    }

}
