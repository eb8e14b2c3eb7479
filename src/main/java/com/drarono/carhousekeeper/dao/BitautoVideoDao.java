/*
 * Caches video entries in the bitauto_videos table through the BaseDao resolver helpers.
 * insertVideo bulk-inserts the entries, queryAll reads every row back as a vTable, and deleteAll
 * empties the table.
 */
package com.drarono.carhousekeeper.dao;

import android.content.Context;
import android.database.Cursor;

import com.drarono.carhousekeeper.model.BitautoVideo;

import java.util.ArrayList;
import java.util.List;

public class BitautoVideoDao extends BaseDao {
	
	public BitautoVideoDao(Context context){
		super(context);
	}
	
    public void insertVideo(List<BitautoVideo.vTable> vTables){
    	bulkInsert("bitauto_videos", vTables);
    }
    
    public void deleteAll() {
		delete("bitauto_videos", null, null);
	}
    
	public ArrayList<BitautoVideo.vTable> queryAll() {
	    	// There is no filter or sort, so every row returns in the provider's default order and
	    	// is built through the vTable Cursor constructor.
	    	Cursor cursor = query("bitauto_videos", null, null, null, null);
	    	ArrayList<BitautoVideo.vTable> vtables = new ArrayList<BitautoVideo.vTable>();
	    	while (cursor.moveToNext()){
	    		BitautoVideo.vTable vtable = new BitautoVideo.vTable(cursor);
	    		vtables.add(vtable);
	    	}
	    	cursor.close();
	    	return vtables;
	}

}
