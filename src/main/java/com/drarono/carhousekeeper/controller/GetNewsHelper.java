/*
 * Loads a page of news from the server on a background task, stores the items in the news DAO and
 * hands the parsed page to GetNewsCallback. When nothing could be fetched or parsed, the caller
 * gets every locally stored item instead. A request with isNew set to true clears the stored items
 * before inserting the new ones, so the cache then holds only that page.
 */
package com.drarono.carhousekeeper.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.drarono.carhousekeeper.Constant;
import com.drarono.carhousekeeper.dao.BitautoNewsDao;
import com.drarono.carhousekeeper.model.BitautoNews;
import com.drarono.carhousekeeper.parser.Parsers;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class GetNewsHelper {
		
		BitautoNews bitauto;
		Context context;
		private BitautoNewsDao newsDao;
		
		public GetNewsHelper(Context context) {
			this.context = context;
			this.newsDao = new BitautoNewsDao(context);
		}
		
		public void requestLoading(GetNewsCallback callBack,String page,boolean isNew){
	 			// The AsyncTask parameters are positional: base URL, page index, page size fixed
	 			// at 20, and the isNew flag as a string.
	 			new BitautoNewsHelper(callBack).execute(Constant.BITAUTO_NEW,page,"20",String.valueOf(isNew));
	 		
			
		}
		
		class BitautoNewsHelper extends AsyncTask<String, Void, BitautoNews>{
			BitautoNews entity= null;
			protected GetNewsCallback callback;
			public BitautoNewsHelper(GetNewsCallback CallBack) {
				callback = CallBack;
			}
			@Override
			protected BitautoNews doInBackground(String... params) {
				// The base URL constant must already contain a query, since the paging parameters
				// are appended with "&".
				String temp_url = params[0]+"&pageindex="+params[1]+"&pagesize="+params[2];
			 	String result = null;
				try {
					result = HttpManager.getRequest(temp_url, null, null, Constant.CONNECTION_TIMEOUT, Constant.NET_DOWN_TIME);
					if (result != null){
						entity = (BitautoNews) Parsers.getBitautoNews().parse(result);
						// The cache is cleared only after a successful parse, so a failed refresh
						// keeps the old items for the fallback.
						if (Boolean.parseBoolean(params[3])) newsDao.deleteAll();
						List<BitautoNews.ListNews> list = entity.getData();
						for(BitautoNews.ListNews listNews : list){
							String picTemplet = listNews.getPicTemplet();
							// Fills both placeholders of each item's picture template with fixed
							// values and stores the result as the item's first picture URL.
							String picUrl = picTemplet.replace("-{0}-{1}","-200-1");
							listNews.setFirstPicUrl(picUrl);
						}
						newsDao.insertCars(list);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch(ParseException e){
					e.printStackTrace();
				}
				// entity stays null when the request or the parsing fails, and onPostExecute
				// treats null as the signal to fall back to local news.
				return entity;
			}
			@Override
			protected void onPostExecute(BitautoNews result) {
				if(result == null){
					// getFail is not called here; a failed load is reported as the cached list,
					// which may be empty.
					callback.getLocalEntity(getLocalNews());
				}else{
					callback.getComplete(result);
				}
			}
		}
		
		
		public interface GetNewsCallback {
			public void getComplete(BitautoNews entity);
			public void getFail();
			public void getLocalEntity(List<BitautoNews.ListNews> newsList);
		}
		/**
		 * If there is no network, get local news.
		 * @return Local News
		 */
		public ArrayList<BitautoNews.ListNews> getLocalNews() {
			ArrayList<BitautoNews.ListNews> list = newsDao.queryAll();
			return list;
		}
		}
