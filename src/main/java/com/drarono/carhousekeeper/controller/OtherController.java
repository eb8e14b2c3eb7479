/*
 * Asks OtherAPI for an upload URL for a file on a BaseHttpTask registered with the given
 * TaskManager, and passes the returned map to the callback.
 */
package com.drarono.carhousekeeper.controller;

import com.drarono.carhousekeeper.api.OtherAPI;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;
import com.drarono.carhousekeeper.interfaces.TaskManager;
import com.drarono.carhousekeeper.util.net.BaseHttpTask;

import java.util.HashMap;
import java.util.Map;

public class OtherController
{
	private static String TAG = "OtherController";

	public static void getImageUrl(TaskManager taskManager, HttpCallBack<Map> callBack,final String file)
	{
		new BaseHttpTask<Map>(taskManager, callBack)
		{
			@Override
			protected Map doInBackground(Void... params)
			{
				try
				{
					Map result = OtherAPI.getUplaodUrl(this, file);
					// A map that is not a HashMap throws ClassCastException here, and the catch
					// turns it into null like any other failure; the exception is not stored.
					return (HashMap) result;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}
		}.execute();
	}
	
}
