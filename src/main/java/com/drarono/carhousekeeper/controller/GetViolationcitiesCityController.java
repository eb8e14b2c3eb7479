/*
 * Keeps a local table of cities for violation queries up to date and reports it through
 * GetCityCallback. requestLoading compares the current time with the "last_check_update_city"
 * preference: once a day has passed it starts a GetCityTask, otherwise it returns provinces read
 * from WeizhangCityDao. The task downloads the list, flattens it with change, stores the time,
 * rewrites the table and reports both the new list and the re-read provinces. The time is written
 * only after a successful parse, so a failed or unparsable download is retried on the next call.
 */
package com.drarono.carhousekeeper.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.drarono.carhousekeeper.Constant;
import com.drarono.carhousekeeper.api.ToolsApi;
import com.drarono.carhousekeeper.dao.WeizhangCityDao;
import com.drarono.carhousekeeper.model.NewWeizhangCity;
import com.drarono.carhousekeeper.model.NewWeizhangCity.MyCity;
import com.drarono.carhousekeeper.model.WeiZhangCity.CityItem;
import com.drarono.carhousekeeper.model.WeizhangProvince;
import com.drarono.carhousekeeper.parser.Parsers;
import com.drarono.carhousekeeper.util.PreferenceTool;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * 获取违章查询城市列表
 */
public class GetViolationcitiesCityController {
	private WeizhangCityDao mDao;
	private Context context;

	public GetViolationcitiesCityController(Context context) {
		super();
		mDao = new WeizhangCityDao(context);
		this.context = context;
	}

	// 更新城市信息，距上次更新不足一天时使用本地数据
	public void requestLoading(final GetCityCallback callBack, String codeNumRemote) {
		// The parsed value is unused; a null or non-numeric codeNumRemote throws here before
		// anything loads.
		Float.parseFloat(codeNumRemote);
		long currentMills = System.currentTimeMillis();
		long lastCheckUpdateMills = PreferenceTool.get("last_check_update_city", 0l);
		// 24 * 3600 * 1000 is 86,400,000 ms and fits in an int. Example: last update at 10:00 and
		// a call at 09:00 the next day gives 23 h, so local data is used. A stored time later than
		// now gives a negative difference and also keeps the local data.
		if (currentMills - lastCheckUpdateMills >= 24 * 3600 * 1000) {
			new GetCityTask(callBack).execute("http://api.app.example/weizhang/index.ashx");
		} else {
			if (lastCheckUpdateMills == 0) {
				new GetCityTask(callBack).execute("http://api.app.example/weizhang/index.ashx");
			} else {
				callBack.getLocalEntity(mDao.getProvinceName());
			}
		}

	}

	class GetCityTask extends AsyncTask<String, Void, String> {

		private GetCityCallback callback;
		private NewWeizhangCity myCity;
		private boolean requestFailed;
		private ArrayList<CityItem> list = new ArrayList<CityItem>();
		public GetCityTask(GetCityCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = "";
			StringBuilder sb = new StringBuilder();
			// The URL argument from execute is ignored; the request always goes to this fixed base
			// plus the query from ToolsApi.getCity().
			sb.append("http://api.app.example/weizhang/index.ashx").append(ToolsApi.getCity());
			url = sb.toString();
			String result = "";
			try {
				result = HttpManager.getRequest(url, null, null, Constant.CONNECTION_TIMEOUT, Constant.NET_DOWN_TIME);
			} catch (IOException e) {
				// result stays "" after this, so onPostExecute reports the failure and delivers the
				// local provinces.
				requestFailed = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (null == result || result.equals("")) {
				if (requestFailed) {
					callback.getFail();
				}
				callback.getLocalEntity(mDao.getProvinceName());
				return;
			}
			if (null != result && !result.equals("")) {

				try {
					myCity = (NewWeizhangCity) Parsers.getNewWeizhangCity().parse(result);
					list = change((myCity));
					long currentMills = System.currentTimeMillis();
					PreferenceTool.put("last_check_update_city", currentMills);
					PreferenceTool.commit();
					// The whole table is replaced, so cities missing from the new download
					// disappear locally.
					mDao.deleteAll();
					mDao.insertWeizhang(list);
					callback.getComplete(list);
					// On success the caller gets both getComplete with the flat list and
					// getLocalEntity with provinces read back from the table just written.
					callback.getLocalEntity(mDao.getProvinceName());
				} catch (ParseException e) {
					callback.getLocalEntity(mDao.getProvinceName());
					e.printStackTrace();
				}

			}
		}
	}

	private ArrayList<CityItem> change(NewWeizhangCity city) {
		ArrayList<CityItem> newList = new ArrayList<CityItem>();
		// Each MyCity maps to one CityItem in the same order, copying its own fields and those of
		// its nested Params. A null Data, list or Params throws NullPointerException, which the
		// ParseException handler in onPostExecute does not catch.
		for (MyCity item : city.Data.list) {
			CityItem cityItem = new CityItem();
			cityItem.CityID = item.CityID;
			cityItem.CityName = item.CityName;
			cityItem.ParentID = item.ParentID;
			cityItem.ParentName = item.ParentName;
			cityItem.ParentEngName = item.ParentEngName;
			cityItem.EngName = item.EngName;
			cityItem.idnum = item.Params.idnum;
			cityItem.apikey = item.Params.apikey;
			cityItem.ecode = item.Params.ecode;
			cityItem.vcode = item.Params.vcode;
			cityItem.regcertcode = item.Params.regcertcode;
			cityItem.needcap = item.Params.needcap;
			cityItem.owner = item.Params.owner;
			cityItem.pwd = item.Params.pwd;
			cityItem.jinanuname = item.Params.jinanuname;
			cityItem.jinanpwd = item.Params.jinanpwd;
			cityItem.tianjinguname = item.Params.tianjinguname;
			cityItem.tianjingpwd = item.Params.tianjingpwd;
			cityItem.support = item.Params.support;
			cityItem.remaind = item.Params.remaind;
			newList.add(cityItem);
		}
		return newList;
	}

	public interface GetCityCallback {
		public void getComplete(ArrayList<CityItem> myViolationcities);

		public void getLocalEntity(ArrayList<WeizhangProvince> myViolationcities);

		public void getFail();
	}
}
