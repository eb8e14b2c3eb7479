/*
 * Keeps series rows in the Serial table, grouped by brand. Rows are inserted in bulk, deleted or
 * listed by masterID, and fetched one at a time by SerialID. Ids go through buildWhere, so they
 * are quoted into the selection text.
 */
package com.drarono.carhousekeeper.dao;

import android.content.Context;
import android.database.Cursor;

import com.drarono.carhousekeeper.db.model.Serial;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系数据库操作
 */
public class SerialDao extends BaseDao {
	
	public SerialDao(Context context){
		super(context);
	}
	
    public void insertSerials(List<Serial> serials){
    	bulkInsert("Serial", serials);
    }
    
	/**
	 * 删除指定品牌的数据
	 * @param masterId
	 */
	public void deleteAll(String masterId) {
    	// Removes only the series of this brand; other brands stay.
    	String where = buildWhere("masterID", masterId);
		delete("Serial" , where, null);
	}
    
	/**
	 * 查询指定品牌所有的车系
	 * @return
	 */
	public ArrayList<Serial> queryAll(String masterId) {
		String where = buildWhere("masterID", masterId);
    	// Sorted by BrandName, then by pv from highest to lowest within the same name.
    	Cursor cursor = query("Serial", null , where, null, "BrandName,pv desc");
    	ArrayList<Serial> serials = new ArrayList<Serial>();
    	while (cursor.moveToNext()){
    		Serial serial = new Serial(cursor);
    		serials.add(serial);
    	}
    	cursor.close();
    	return serials;
	}

	public Serial queryById(String SerialId) {

		String where = buildWhere("SerialID", SerialId);
		Serial serial = null;
		Cursor cursor = query("Serial", null , where, null, null);
		// Each row overwrites serial, so the last row read is returned. No match returns null.
		while (cursor.moveToNext()){
			serial = new Serial(cursor);

		}
		cursor.close();
		return serial;
	}

}
