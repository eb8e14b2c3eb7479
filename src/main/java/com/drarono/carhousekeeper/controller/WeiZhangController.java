/*
 * Queries traffic violations for one car, and separately fetches a verification code, each on its
 * own AsyncTask. For a violation query, WeiZhangHelper builds the request from ToolsApi, fetches
 * it in the background, then reads the status in onPostExecute. It then rewrites the stored
 * violation rows for the car number and traffic key, records the query time and writes a violation
 * count back to the car record through updateInfo. A count of "-1" with a placeholder row marks
 * failure and "0" marks an empty result; callers learn the outcome through GetWeiZhangCallback.
 */
package com.drarono.carhousekeeper.controller;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.drarono.carhousekeeper.api.ToolsApi;
import com.drarono.carhousekeeper.dao.SerialDao;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.WeizhangDao;
import com.drarono.carhousekeeper.db.model.Serial;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.db.model.WeizhangResultOfDate;
import com.drarono.carhousekeeper.model.IdentifyingCode;
import com.drarono.carhousekeeper.model.NewWeizhangResult;
import com.drarono.carhousekeeper.model.UserWeizhangResult;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.parser.Parsers;
import com.drarono.carhousekeeper.util.NetworkHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class WeiZhangController {

	private String url;
	UserCarInfo info;
	String mCityPinyin;
	WeiZhangCity.CityItem city;
	String eviNum;
	String enginNum;
	private WeizhangDao dao;
	private UserCarInfoDao mUserCarDao;
	SerialDao mSerialDao;
	private UserWeizhangResult mWeizhang;

	/**
	 * Opens the three DAOs on the given context; every later query and write in this class goes
	 * through them.
	 */
	public WeiZhangController(String url, UserCarInfo info, Context context) {
		dao = new WeizhangDao(context);
		mUserCarDao = new UserCarInfoDao(context);
		mSerialDao = new SerialDao(context);
		this.info = info;
	}

	/**
	 * Starts a new task on each call, so each request carries its own callback and car; the info
	 * passed here is used, not the one given to the constructor.
	 */
	public void requestLoading(GetWeiZhangCallback callBack, UserCarInfo info, String indent, String attach, String support, String apiKey) {
		new WeiZhangHelper(callBack, info, indent, attach, support, apiKey).execute();
	}

	public void requestIdentifyingCode(GetIdentifyingCodeCallback callback, String apikey, String url, String carNumber) {
		new WeizhangIdentifyingCode(apikey, callback, carNumber).execute(url);
	}

	/**
	 * Returns the given object itself, not a copy: tempInfo is reassigned to info, so the serial
	 * name and count are set on the caller's car record before it is written back. A blank serial
	 * name is filled from the serial table's alias when mSerialId is set and a row is found.
	 */
	private UserCarInfo updateInfo(UserCarInfo info, String count) {

		UserCarInfo tempInfo = new UserCarInfo();
		tempInfo = info;
		if (!TextUtils.isEmpty(info.serialName)) {
			tempInfo.serialName = info.serialName;
		} else {
			if (!TextUtils.isEmpty(info.mSerialId)) {
				Serial serial = mSerialDao.queryById(info.getmSerialId());
				if (serial != null) {
					tempInfo.serialName = serial.getAliasName();
				}

			}
		}
		tempInfo.u_date = info.u_date;
		tempInfo.setmWeizhangCount(count);
		return tempInfo;
	}

	/**
	 * Replaces the stored rows for this car with the fresh list, hands the re-read local rows to
	 * getLocalEntity and saves the list size as the count, so three items give "3". A null result
	 * instead leaves one failure placeholder and a count of "-1".
	 */
	private void handleResultInBack(NewWeizhangResult result, GetWeiZhangCallback callback, UserCarInfo weiZhangInfo) throws Exception {

		String carNumber = weiZhangInfo.mCarLoc + weiZhangInfo.mCarNumber;
		if (result != null) {

			dao.deleteAllBCarNumber(carNumber, weiZhangInfo.mCarTraff);
			dao.insertWeizhang(result.Data, carNumber, weiZhangInfo.mCarTraff);
			callback.getLocalEntity(getLocalWeizhang(carNumber, weiZhangInfo.mCarTraff));

			UserCarInfo temp = updateInfo(weiZhangInfo, result.Data.size() + "");
			ContentValues values = temp.getContentValues();
			mUserCarDao.updateById(temp.id + "", values);

		} else {
			dao.deleteAllBCarNumber(carNumber, weiZhangInfo.mCarTraff);
			setFailWeizhang(carNumber, weiZhangInfo.mCarTraff);
			UserCarInfo temp = updateInfo(weiZhangInfo, "-1");
			ContentValues values = temp.getContentValues();
			mUserCarDao.updateById(temp.id + "", values);
		}
	}

	/**
	 * Stores a single item whose detail is "-1", so a later read of local rows shows that the last
	 * query failed instead of returning nothing.
	 */
	private void setFailWeizhang(String carNumber, String traff) {

		List<NewWeizhangResult.NewWeizhangItem> list = new ArrayList<NewWeizhangResult.NewWeizhangItem>();
		NewWeizhangResult.NewWeizhangItem item = new NewWeizhangResult.NewWeizhangItem();
		item.detail = "-1";
		list.add(item);
		dao.insertWeizhang(list, carNumber, traff);

	}

	public interface GetWeiZhangCallback {
		public void getComplete(List<NewWeizhangResult.NewWeizhangItem> weizhang);

		public void getLocalEntity(List<UserWeizhangResult> mLocalDatas);

		public void getFail(String result);

		public void onStartCommit();
	}

	public interface GetIdentifyingCodeCallback {
		public void getComplete(IdentifyingCode identifyingCode);

		public void getFail(String result);
	}

	class WeiZhangHelper extends AsyncTask<String, Void, String> {

		private GetWeiZhangCallback callback;
		private String indent;
		String attach;
		String apiKey;
		String support;
		UserCarInfo weiZhangInfo;

		public WeiZhangHelper(GetWeiZhangCallback callback, UserCarInfo info, String indent, String attach, String support, String apiKey) {
			this.callback = callback;
			this.indent = indent;
			this.attach = attach;
			this.weiZhangInfo = info;
			this.support = support;
			this.apiKey = apiKey;
		}

		@Override
		protected String doInBackground(String... params) {

			String results = null;
			// The query string from ToolsApi is appended to the fixed endpoint. On a network error
			// the car record is written back unchanged and null is returned, which onPostExecute
			// treats as an empty reply.
			String url = "http://api.carapp.example/weizhang/index.ashx".concat(ToolsApi.getWeizhang(weiZhangInfo, indent, attach, support, apiKey));
			try {
				results = NetworkHelper.doGet(url);
			} catch (Exception e) {
				mUserCarDao.updateById(weiZhangInfo.id + "", weiZhangInfo);
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Runs after the fetch and clears the rows keyed by carNumber and mCarTraff for every
		 * outcome except an unknown status. carNumber joins mCarLoc and mCarNumber, so "A" and
		 * "12345" give "A12345".
		 */
		@Override
		protected void onPostExecute(String result) {

			String carNumber = weiZhangInfo.mCarLoc + weiZhangInfo.mCarNumber;
			if (!TextUtils.isEmpty(result)) {
				try {
					NewWeizhangResult mWeizhang = (NewWeizhangResult) Parsers.getWeizhangResult().parse(result);
					WeizhangResultOfDate updateDate;
					long currentMills = System.currentTimeMillis();
					// A non-numeric status throws here and falls to the generic catch below.
					int tag = Integer.valueOf(mWeizhang.Status);
					switch (tag) {
					// Status 2 is success. The query time is saved first, either by updating the
					// existing date row for this car and traffic key or by inserting a new one.
					case 2:
						updateDate = new WeizhangResultOfDate();
						updateDate.date = currentMills + "";
						updateDate.carNumber = carNumber;
						updateDate.address = weiZhangInfo.mCarTraff;
						WeizhangResultOfDate weizhang = dao.queryWeizhangDateByLoc(updateDate.carNumber, updateDate.address);
						if (weizhang != null) {
							dao.updateWeizhangDate(updateDate.carNumber, updateDate.address, updateDate);
						} else {
							ArrayList<WeizhangResultOfDate> mWeizhangResultOfDatas = new ArrayList<WeizhangResultOfDate>();
							mWeizhangResultOfDatas.add(updateDate);
							dao.inserWeizhangDate(mWeizhangResultOfDatas);
						}

						// An empty list reports completion with that list and a count of "0". A
						// non-empty list goes to handleResultInBack, which answers through
						// getLocalEntity instead of getComplete.
						if (mWeizhang.Data.size() == 0) {
							callback.getComplete(mWeizhang.Data);
							dao.deleteAllBCarNumber(carNumber, weiZhangInfo.mCarTraff);
							UserCarInfo temp = updateInfo(weiZhangInfo, "0");
							ContentValues values = temp.getContentValues();
							mUserCarDao.updateById(temp.id + "", values);

						} else {
							handleResultInBack(mWeizhang, callback, weiZhangInfo);
						}
						break;
					// Status -1 stores the failure placeholder; status 1 below reports the failure
					// and sets the count the same way but leaves no placeholder row. Any other
					// status matches no case and changes nothing.
					case -1:
						callback.getFail(mWeizhang.Message);
						dao.deleteAllBCarNumber(carNumber, weiZhangInfo.mCarTraff);
						setFailWeizhang(carNumber, weiZhangInfo.mCarTraff);
						UserCarInfo failInfo = updateInfo(weiZhangInfo, "-1");
						mUserCarDao.updateById(failInfo.id + "", failInfo.getContentValues());
						break;
					case 1:
						callback.getFail(mWeizhang.Message);
						dao.deleteAllBCarNumber(carNumber, weiZhangInfo.mCarTraff);
						UserCarInfo temp = updateInfo(weiZhangInfo, "-1");
						ContentValues values = temp.getContentValues();
						mUserCarDao.updateById(temp.id + "", values);
						break;
					}
				} catch (ParseException e) {
					dao.deleteAllBCarNumber(carNumber, weiZhangInfo.mCarTraff);
					setFailWeizhang(carNumber, weiZhangInfo.mCarTraff);
					mUserCarDao.updateById(weiZhangInfo.id + "", weiZhangInfo);
					callback.getFail("\u670d\u52a1\u5668\u6b63\u5fd9\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5!");
				} catch (Exception e) {
					dao.deleteAllBCarNumber(carNumber, weiZhangInfo.mCarTraff);
					setFailWeizhang(carNumber, weiZhangInfo.mCarTraff);
					callback.getFail("\u670d\u52a1\u5668\u6b63\u5fd9\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5!");
					mUserCarDao.updateById(weiZhangInfo.id + "", weiZhangInfo);
				}
			} else {
				// An empty or null reply, including a failed fetch, is handled like status -1 but
				// with a fixed message.
				callback.getFail("\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u4fe1\u606f\u65e0\u8bef\u540e\u518d\u6b21\u63d0\u4ea4!");
				dao.deleteAllBCarNumber(carNumber, weiZhangInfo.mCarTraff);
				setFailWeizhang(carNumber, weiZhangInfo.mCarTraff);
				UserCarInfo temp = updateInfo(weiZhangInfo, "-1");
				ContentValues values = temp.getContentValues();
				mUserCarDao.updateById(temp.id + "", values);
			}
		}
	}

	class WeizhangIdentifyingCode extends AsyncTask<String, Void, String> {

		private GetIdentifyingCodeCallback callback;
		private String apiKey;
		private String carNumber;
		private Exception error;

		public WeizhangIdentifyingCode(String apiKey, GetIdentifyingCodeCallback callback, String carNumber) {
			this.apiKey = apiKey;
			this.callback = callback;
			this.carNumber = carNumber;
		}

		@Override
		protected String doInBackground(String... params) {

			// The base URL comes from execute(url), and the key and car number are appended to it.
			// Results start as "", so a failed request returns an empty string with error set.
			String url = params[0];
			String results = "";

			url = url + ToolsApi.getIdentifyingCode(apiKey, carNumber);
			try {
				results = NetworkHelper.doGet(url);
			} catch (Exception e) {
				error = e;
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPostExecute(String result) {

			// A failed request reports failure. An empty body from a completed request gives no
			// callback. Only status "-1" reports failure and only "2" reports success.
			if (error != null) {
				callback.getFail(error.getMessage());
				return;
			}
			if (!TextUtils.isEmpty(result)) {
				IdentifyingCode identifyingCode;
				try {
					identifyingCode = (IdentifyingCode) Parsers.getIdentifyingCode().parse(result);
					if (identifyingCode.Status.equals("-1")) {
						callback.getFail("");
					} else if ("2".equals(identifyingCode.Status)) {
						callback.getComplete(identifyingCode);
					}
				} catch (ParseException e) {
					callback.getFail("");
				}

			}

		}

	}

	/**
	 * Reads back the rows stored for this car number and traffic key, including any failure
	 * placeholder.
	 */
	public List<UserWeizhangResult> getLocalWeizhang(String carNumber, String carTraff) {
		List<UserWeizhangResult> list = dao.queryAllByCarNumber(carNumber, carTraff);
		return list;
	}
}
