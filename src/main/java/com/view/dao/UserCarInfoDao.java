/*
 * Stores Car beans as UserCarInfo rows in the User_Car_Info table through BaseDao, with static
 * helpers converting between the two, and both insert overloads going through insertOrReplace.
 * Sync state lives in three columns: SyncFlag 'Y' is written by updateByUserCarInfo and starts as
 * 'N' on wrappers built from a Car, isadd 'Y' rows are what the new-data queries return, and
 * IsValid 'N' rows are what the delete-data queries return. The has* methods simply test whether
 * the matching query returns anything, and several reads take rows with UserID '0' alongside the
 * given user.
 */
package com.view.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.engine.bean.home.Car;
import com.engine.db.model.UserCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCarInfoDao extends BaseDao {

	public UserCarInfoDao(Context context) {
		super(context);
	}

	/**
	 * New wrappers start with SyncFlag 'N', the value isEdittedByUserCarID treats as not edited.
	 */
	public static UserCarInfo transform2UserCarInfo(Car car) {
		if (car == null)
			return null;
		UserCarInfo vUserCarInfo = new UserCarInfo();
		vUserCarInfo.mCar = car;
		vUserCarInfo.SyncFlag = "N";
		return vUserCarInfo;
	}

	/**
	 * Null input gives null output; a null element becomes a null entry.
	 */
	public static List<UserCarInfo> transform2UserCarInfos(List<Car> cars) {
		if (cars == null)
			return null;
		List<UserCarInfo> vUserCarInfos = new ArrayList<UserCarInfo>();
		for (Car car : cars) {
			vUserCarInfos.add(transform2UserCarInfo(car));
		}
		return vUserCarInfos;
	}

	/**
	 * Despite sharing a name with the Car overload, this one unwraps: the Car created first is
	 * replaced, and the wrapper's own mCar reference is returned.
	 */
	public static Car transform2UserCarInfo(UserCarInfo usercarinfo) {
		if (usercarinfo == null)
			return null;
		Car car = new Car();
		car = usercarinfo.mCar;
		return car;
	}

	public static List<Car> transform2Cars(List<UserCarInfo> usercarinfos) {
		if (usercarinfos == null)
			return null;
		List<Car> vCars = new ArrayList<Car>();
		for (UserCarInfo usercarinfo : usercarinfos) {
			vCars.add(transform2UserCarInfo(usercarinfo));
		}
		return vCars;
	}

	public void insert(List<UserCarInfo> list) {
		insertOrReplace("User_Car_Info", list);
	}

	public void insert(UserCarInfo tempcarinfo) {

		insertOrReplace("User_Car_Info", tempcarinfo.getContentValues());
	}

	/**
	 * Removes rows outright and returns how many went, unlike the IsValid 'N' rows that
	 * queryDeleteDataByUserID reads.
	 */
	public int deleteByUserCarID(String usercarid) {
		String whereClause = "UserCarID= ?";
		String[] selectionArgs = { usercarid };
		int rows = delete("User_Car_Info", whereClause, selectionArgs);
		return rows;
	}

	public int deleteByUserID(String id) {
		String whereClause = "UserID= ?";
		String[] selectionArgs = { id };
		int rows = delete("User_Car_Info", whereClause, selectionArgs);
		return rows;
	}

	public void updateByUserCarInfo(UserCarInfo info) {
		String where = "UserID = ? and UserCarID = ?";
		// Matches on both UserID and UserCarID, turned into strings with + "", and SyncFlag 'Y'
		// then makes queryEditDataByUserID and queryunSyncedData report the car.
		String[] selectionArgs = { info.mCar.getUserid() + "",
				info.mCar.getUsercarid() + "" };
		ContentValues cv = new ContentValues();
		cv = info.getContentValues();
		cv.put("SyncFlag", "Y");
		update("User_Car_Info", cv, where, selectionArgs);
	}

	public List<UserCarInfo> queryByUserID(String id) {
		String selection = "(UserID = '0' or UserID = ?) and IsValid = 'Y' ";
		String[] selectionArgs = { id };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, null);
		UserCarInfo item = null;
		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		while (cursor.moveToNext()) {
			item = new UserCarInfo(cursor);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	public List<UserCarInfo> queryDefaultByUserID(String  userid) {
		// Matches only the exact userid, so rows with UserID '0' are not considered; several
		// default cars would all be returned.
		String selection = "UserID = ?  and IsValid = 'Y' and IsDefault = 'Y'";
		String[] selectionArgs = { userid };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, null);
		UserCarInfo item = null;
		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		while (cursor.moveToNext()) {
			item = new UserCarInfo(cursor);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	public boolean hasEditDataByUserID(String userid) {
		List<UserCarInfo> temps = queryEditDataByUserID(userid);
		return temps == null || temps.size() == 0 ? false : true;
	}

	public boolean hasDeleteDataByUserID(String userid) {
		List<UserCarInfo> temps = queryDeleteDataByUserID(userid);
		return temps == null || temps.size() == 0 ? false : true;
	}

	public boolean hasNewDataByUserID(String userid) {
		//获取当前账户未登陆情况下添加的车辆 ，UserID 为 0
		List<UserCarInfo> temps = queryNewDataByUserID(userid);
		List<UserCarInfo> temp = queryNewDataByUserID("0");

		// queryNewDataByUserID returns a new list in every case, so temps is never null here; the
		// result is true when either account has valid isadd 'Y' rows.
		temps.addAll(temp);
		return temps == null || temps.size() == 0 ? false : true;
	}

	public List<UserCarInfo> queryunSyncedData(String userid, String usercarid) {
		// Rows of the user or UserID '0' that have isadd 'Y' or SyncFlag 'Y', with no IsValid
		// filter, limited to UserCarID greater than usercarid and sorted by UserCarID ascending,
		// so passing the last id seen continues after it.
		String selection = "( UserID = '0' or UserID = ? ) and (isadd = 'Y'  or SyncFlag = 'Y' ) and UserCarID > ?";
		String[] selectionArgs = { userid, usercarid };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, "UserCarID");
		UserCarInfo item = null;
		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		while (cursor.moveToNext()) {
			item = new UserCarInfo(cursor);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	public List<UserCarInfo> queryNewDataByUserID(String userid) {
		String selection = "UserID = ? and isadd = 'Y'  and IsValid = 'Y' ";
		String[] selectionArgs = { userid };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, null);
		UserCarInfo item = null;
		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		while (cursor.moveToNext()) {
			item = new UserCarInfo(cursor);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	public List<UserCarInfo> queryEditDataByUserID(String id) {
		String selection = "UserID = ? and SyncFlag = 'Y'  and IsValid = 'Y' ";
		String[] selectionArgs = { id };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, null);
		UserCarInfo item = null;
		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		while (cursor.moveToNext()) {
			item = new UserCarInfo(cursor);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns only the first edited valid car, or null when there is none; queryEditDataByUserID
	 * returns all of them.
	 */
	public UserCarInfo queryEditCarByUserID(String userid) {
		String selection = "UserID = ? and SyncFlag = 'Y'  and IsValid = 'Y' ";
		String[] selectionArgs = { userid };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, null);
		UserCarInfo item = null;
		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		while (cursor.moveToNext()) {
			item = new UserCarInfo(cursor);
			list.add(item);
		}
		cursor.close();
		return list.size() == 0 ? null : list.get(0);
	}

	public UserCarInfo queryCarByUserCarID(String usercarid) {
		String selection = "UserCarID = ? and IsValid = 'Y' ";
		String[] selectionArgs = { usercarid };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, null);
		UserCarInfo item = null;
		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		while (cursor.moveToNext()) {
			item = new UserCarInfo(cursor);
			list.add(item);
		}
		cursor.close();
		return list.size() == 0 ? null : list.get(0);
	}

	public boolean isEdittedByUserCarID(String usercarid) {
		// queryByUserCarID returns an empty UserCarInfo rather than null when no valid row
		// matches, so the answer then rests on that object's default SyncFlag.
		UserCarInfo tmp = queryByUserCarID(usercarid);
		return tmp == null ? false : !"N".equals(tmp.SyncFlag);
	}

	public List<UserCarInfo> queryDeleteDataByUserID(String id) {
		String selection = "UserID = ? and SyncFlag = 'Y'  and IsValid = 'N' ";
		String[] selectionArgs = { id };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, null);
		UserCarInfo item = null;
		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		while (cursor.moveToNext()) {
			item = new UserCarInfo(cursor);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	public UserCarInfo queryDeleteCarByUserID(String userid) {
		String selection = "UserID = ? and SyncFlag = 'Y'  and IsValid = 'N' ";
		String[] selectionArgs = { userid };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, null);
		UserCarInfo item = null;
		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		while (cursor.moveToNext()) {
			item = new UserCarInfo(cursor);
			list.add(item);
		}
		cursor.close();
		return list.size() == 0 ? null : list.get(0);
	}

	public boolean isDeletedByUserCarID(String usercarid) {
		String[] selectionArgs = { usercarid };
		// Reads every row for usercarid without an IsValid filter; the last row read decides, any
		// IsValid other than 'Y', null included, counts as deleted, and no row gives false.
		Cursor cursor = query("User_Car_Info", null, "UserCarID = ?",
				selectionArgs, null);
		boolean deleted = false;
		while (cursor.moveToNext()) {
			deleted = !"Y".equals(cursor.getString(cursor.getColumnIndex("IsValid")));
		}
		cursor.close();
		return deleted;
	}

	public UserCarInfo queryByUserCarID(String usercarid) {
		String selection = "UserCarID = ? and IsValid = 'Y' ";
		String[] selectionArgs = { usercarid };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, null);
		// Starting from an empty UserCarInfo means the caller never gets null; with several
		// matches the last row wins.
		UserCarInfo carinfo = new UserCarInfo();
		while (cursor.moveToNext()) {
			carinfo = new UserCarInfo(cursor);
		}
		cursor.close();
		return carinfo;
	}

	/** 检查是否存在与车辆信息完全相同的车辆 */
	public boolean hasOtherSameNumberCar(String userid, Car car) {
		// Finds valid rows of the user matching prefix, plate, CarID and EngineID. No match gives
		// false; exactly one match gives false only when its UserCarID equals car's own, so a car
		// is not a duplicate of its own row; two or more matches give true. Example: car 5
		// matching only row 5 gives false, while matching row 7 gives true.
		String selection = "PrefixName = ? and PlateNumber = ? and CarID = ? and EngineID = ? and UserID = ? and IsValid = 'Y'";
		String[] selectionArgs = { car.getPrefixname(), car.getPlatenumber(),
				car.getCarid() + "", car.getEngineid(), userid };
		Cursor cursor = query("User_Car_Info", null, selection,
				selectionArgs, null);
		ArrayList<UserCarInfo> list = new ArrayList<UserCarInfo>();
		while (cursor.moveToNext()) {
			UserCarInfo item = new UserCarInfo(cursor);
			list.add(item);
		}
		cursor.close();
		return list.size() == 0 ? false : (list.size() == 1 ? (list.get(0).mCar
				.getUsercarid().equals(car.getUsercarid()) ? false : true)
				: true);
	}

	public Map<String, String> queryUserCarIDAndCarNumber(String mUserID) {
        String where = "IsValid = ? and UserID = ?";
        String[] selectionArgs = { "Y",mUserID};
		// In SQLite, || yields NULL if either PrefixName or PlateNumber is NULL, so such a car
		// maps to a null number; keys are UserCarID, so a repeated id keeps the last row.
		String[] projection = {"UserCarID","PrefixName||PlateNumber as carnumber"};
		Cursor cursor = query("User_Car_Info",
				projection,
				where,
				selectionArgs,
				null);
		Map<String,String> userCarMap = new HashMap<String, String>();
		while (cursor.moveToNext()) {
			String usercarid = cursor.getString(cursor.getColumnIndex("UserCarID"));
			String carnumber = cursor.getString(cursor.getColumnIndex("carnumber"));
			userCarMap.put(usercarid,carnumber);
		}
		cursor.close();
		return userCarMap;
	}


}
