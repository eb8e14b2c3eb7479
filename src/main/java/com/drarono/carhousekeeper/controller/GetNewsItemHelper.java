/*
 * Fetches one news article by id on a background task and parses it into a WebNews on the main
 * thread. It reports getComplete with the item, or getFail when the download came back empty or
 * parsing yielded nothing.
 */
package com.drarono.carhousekeeper.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.drarono.carhousekeeper.Constant;
import com.drarono.carhousekeeper.model.WebNews;
import com.drarono.carhousekeeper.parser.Parsers;

import java.io.IOException;
import java.text.ParseException;

public class GetNewsItemHelper {
	Context context;
	WebNews item;
	public GetNewsItemHelper(Context context) {
		this.context = context;
	}
	
	public void requestLoading(GetNewsItemCallback callBack,String newsid){
		// The article id is appended directly to the base URL constant.
		new WebNewsHelper(callBack).execute(Constant.BITAUT_NEWS_ITEN + newsid);
	}
	class WebNewsHelper extends AsyncTask<String, Void, String> {
		WebNews myItem;
		GetNewsItemCallback callback;
		
		public WebNewsHelper(GetNewsItemCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		protected String doInBackground(String... params) {
			// A fixed width parameter is appended to every article request.
			String temp_url = params[0] + "&width=300";
		 	// result starts as an empty string, so a network error returns "" rather than null;
		 	// onPostExecute treats both as a failure.
		 	String result = "";
			try {
				result = HttpManager.getRequest(temp_url, null, null, Constant.CONNECTION_TIMEOUT, Constant.NET_DOWN_TIME);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if(TextUtils.isEmpty(result)){
				callback.getFail();//get data has problem
			}else if(!TextUtils.isEmpty(result)){
				try {
						// A ParseException leaves myItem null, which falls through to getFail
						// below.
						myItem = (WebNews) Parsers.getWebNewsEntity().parse(result);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				if(myItem != null){
					callback.getComplete(myItem);
				}else{
					callback.getFail();//parse has problem
				}
			}
		}
	}
	
	
	
	
	
	public interface GetNewsItemCallback {
		public void getComplete(WebNews item);
		public void getFail();
	}
}
