/*
 * Stores the brand list in the brand table. It supports a bulk insert, a full clear, and a full
 * read sorted by Initial and then by PV, descending.
 */
package com.drarono.carhousekeeper.dao;

import android.content.Context;
import android.database.Cursor;

import com.drarono.carhousekeeper.db.model.Master;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌数据库操作
 */
public class MasterDao extends BaseDao {
	
	public MasterDao(Context context){
		super(context);
	}
	
    public void insertMasters(List<Master> masters){
    	bulkInsert("brand", masters);
    }
    
    public void deleteAll() {
		delete("brand", null, null);
	}
    
	public ArrayList<Master> queryAll() {
	    	// Sorted ascending by Initial, then by PV from highest to lowest within the same
	    	// Initial.
	    	Cursor cursor = query("brand" , null , null, null, "Initial,PV desc");
	    	ArrayList<Master> masters = new ArrayList<Master>(); 
	    	while (cursor.moveToNext()){
	    		Master master = new Master(cursor);
	    		masters.add(master);
	    	}
	    	cursor.close();
	    	return masters;
	}

}
