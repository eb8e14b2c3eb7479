/*
 * Supplies plate-number restriction data per city. It caches the parsed rows in LimitNumberDao and
 * refreshes them from the server at most once every fifteen days. requestLoading chooses between
 * the cache and the network, and limitTask fetches on a background thread. limitTask's
 * onPostExecute records the check time, replaces the city's cached rows and reports through
 * LimitCallback. Separate helpers look up a day's LimitModel by its yyyy-MM-dd key, or compute the
 * day's two restricted digits from a parsed LimitEntity.
 */
package com.drarono.carhousekeeper.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.drarono.carhousekeeper.Constant;
import com.drarono.carhousekeeper.dao.LimitNumberDao;
import com.drarono.carhousekeeper.model.LimitEntity;
import com.drarono.carhousekeeper.model.LimitModel;
import com.drarono.carhousekeeper.parser.LimitNumberParser;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class GetLimitController {
	LimitNumberParser mParser;
	LimitNumberDao mDao;
	Context context;
	public GetLimitController(Context context) {
		this.context = context;
		mParser = new LimitNumberParser();
		mDao = new LimitNumberDao(context);
	}
	public void requestLoading(LimitCallback callback, String cityId){
		long l = System.currentTimeMillis();
		long lastCheckUpdate = PreferenceTool.get("last_check_update_limit", 0L);
		String versionName = getVersionName();
		float mVersions = Float.parseFloat(versionName);
		// 1296000000 ms is 15 × 86,400,000 ms, so a server check happens once fifteen days have
		// passed since the last stored check time. That time is shared by all cities.
		boolean checkServer = (l - lastCheckUpdate) >= 1296000000L ? true : false;	//半个月
		if(checkServer){
			new limitTask(callback).execute(cityId);
		} else{
			ArrayList<LimitModel> queryAll = new ArrayList<LimitModel>();
			queryAll = mDao.queryAllByCityId(cityId);
			// Inside the fifteen-day window, a city with no cached rows still goes to the network.
			// This covers a city never fetched or one whose rows were deleted after a failure.
			if(queryAll != null && queryAll.size() > 0){
				callback.getComplete(queryAll);
			} else {
				new limitTask(callback).execute(cityId);
			}
		}
	}
	
	/** 获取版本号 **/
	private String getVersionName(){
		String versionName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Uses the last rule in the list. The rule counts as expired when the list is empty or when
	 * today's yyyy-MM-dd string sorts after its deadline, since date strings of equal length
	 * compare in calendar order.
	 */
	public boolean isRuleExpired(LimitEntity result){
		boolean isRuleExpired = true;
		ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    	List<LimitEntity.Bjlimit> rules = result.getBjlimit();
    	if (!ListUtils.isEmpty(rules)) {
    		LimitEntity.Bjlimit validateRule = rules.get(rules.size()-1);
    		String deadLine = validateRule.getDeadline();
    		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
    		String currentDate = dateFormat.format(new Date());
    		//如果当前日期小于或等于规则过期日期，则规则未过期；否则规则已经过期
    		if (currentDate.compareTo(deadLine)<= 0) {
    			isRuleExpired =false;
    		}
    	}
		return isRuleExpired;
	}
	
	class limitTask extends AsyncTask<String, Void, String>{
		
		private LimitCallback callback;
		private String cityId;
		public limitTask(LimitCallback callback) {
			this.callback = callback;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// The city id is kept in a field so onPostExecute can delete or replace this city's
			// rows.
			cityId = params[0];
			String temp_url = "http://api.app.carservice.example/webapi/limit.ashx?cityid=" + params[0];
			String string = null;
			try {
				string = HttpManager.getRequest(temp_url, null, null, Constant.CONNECTION_TIMEOUT, Constant.NET_DOWN_TIME);
			} catch (IOException e) {
				// On a network error the city's cache is cleared and null is returned, which
				// onPostExecute reports as a failure.
				mDao.deleteByCityId(cityId);
				e.printStackTrace();
			}
			return string;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				if (!TextUtils.isEmpty(result)){
					long l = System.currentTimeMillis();
					// The check time is stored before parsing, so a response that later fails to
					// parse still restarts the fifteen-day window. Its cleared cache then forces a
					// refetch on the next request.
					PreferenceTool.put("last_check_update_limit", l);
					PreferenceTool.commit();
					handleResultInBack(result,callback,cityId);
				} else if(TextUtils.isEmpty(result)){
					mDao.deleteByCityId(cityId);
					callback.getFail();
				}
			} catch (ParseException e) {
				mDao.deleteByCityId(cityId);
				callback.getFail();
			} catch(Exception e) {
				callback.getFail();
				mDao.deleteByCityId(cityId);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs on the main thread because onPostExecute calls it. The city's old rows are deleted
	 * before the parsed ones are inserted, so an empty parse leaves the cache empty and reports
	 * failure.
	 */
	private void handleResultInBack(String jsonResult,LimitCallback callback,String cityId) throws Exception{
		ArrayList<LimitModel> parseJsonToResult = mParser.parseJsonToResult(jsonResult);
		mDao.deleteByCityId(cityId);
		if(parseJsonToResult != null && parseJsonToResult.size() > 0){
			mDao.insertLimit(parseJsonToResult);
			callback.getComplete(parseJsonToResult);
		}else{
			callback.getFail();
		}
	}
	
	public LimitModel getTodayLimitNum(Date todayDate, String cityId){
		//获取日历对象,并转换成中国化的日历
		Calendar instance = new GregorianCalendar(Locale.CHINA);
		//设置日期
		instance.setTime(todayDate);
		//将指定的日期格式化输出
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		String todayDateStr = dateFormat.format(todayDate);
		// Cached rows are keyed by the yyyy-MM-dd string, so the lookup needs the date formatted
		// exactly this way.
		LimitModel query = mDao.queryByDate(todayDateStr, cityId);
		return query;
	}
	
	public LimitModel getTomorrowLimitNum(Date todayDate, String cityId){
		//获取日历对象,并转换成中国化的日历
		Calendar instance = new GregorianCalendar(Locale.CHINA);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		instance.setTime(todayDate);
		// Calendar.add rolls over month and year ends, so the last day of a month becomes the
		// first day of the next.
		instance.add(Calendar.DATE, 1);
		instance.setTime(instance.getTime());
		String tomorrowThreeStr = dateFormat.format(instance.getTime());
		LimitModel query = mDao.queryByDate(tomorrowThreeStr, cityId);
		return query;
	}
	
	/**
	 * 取得日期当天的限号号码
	 * 
	 * @param lim
	 *            限号解析后的
	 * @param date
	 *            需要测试的日前
	 * @return 当天的限号号码，不限号时为null
	 */
	public LimitNum getLimitNum(LimitEntity lim, Date date) {
		LimitNum limitNum = new LimitNum();
		if (lim == null) {
			return null;
		}
		Calendar calendar = new GregorianCalendar(Locale.CHINA);
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the values 2 to 6 left after this
		// check are Monday to Friday.
		int dayOfWeek =  calendar.get(Calendar.DAY_OF_WEEK);
		// 如果今天周末，未限号。
		if (dayOfWeek == 1 || dayOfWeek ==7) { 
			return null;
		}

		List<LimitEntity.Bjlimit> bjlimitList = lim.getList();
		LimitEntity.Bjlimit bjlimit = null;// 规则时间。
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		String day = dateFormat.format(date);
		// List order decides which rule applies: it is the first rule whose deadline string is not
		// earlier than the day. If no rule applies, the day has no restriction.
		for (LimitEntity.Bjlimit it : bjlimitList) {
			String deadmon = it.getDeadline();
			if (day.compareTo(deadmon) <= 0) {// 如果是今天的范围规则时间以前，生效。
				bjlimit = it;
				break;// 取第一条生效的规则
			}
		}
		if (bjlimit == null) {
			return null;
		}

		String[] unlimit = bjlimit.getUnlimit();// 节假日不限号。
		// A day listed among the rule's unrestricted dates returns null.
		for (String s : unlimit) {
			if (TextUtils.equals(day, s)) {// 如果是节假日则不限号，直接返回。
				return null;
			}
		}
		
		List<LimitEntity.Limit> limit = bjlimit.getLimit();
		// Monday (2) maps to index 0 and Friday (6) maps to index 4, so each rule's limit list
		// must hold one entry per weekday in that order.
		LimitEntity.Limit myLimit = limit.get(dayOfWeek - 2);

		// Each weekday entry must carry at least two numbers, and only the first two are read.
		limitNum.firstLimitNum = myLimit.getNumbers()[0];
		limitNum.secondLimitNum = myLimit.getNumbers()[1];
		return limitNum;
	}

	/**
	 * 取得当日的限号号码
	 */
	public LimitNum getTodayLimitNum(LimitEntity lim) {
		// Any exception from getLimitNum becomes null, the same value used for a day with no
		// restriction.
		try {
			return getLimitNum(lim, new Date());
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * 获取明天的限号信息
	 */
	public LimitNum getTomorrowLimitNum(LimitEntity resultData) {
		try {
			Calendar instance = Calendar.getInstance();
			instance.add(Calendar.DATE, 1);
			return getLimitNum(resultData, instance.getTime());
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Holds the two restricted digits for one day.
	 */
	public static class LimitNum {
		public int firstLimitNum;
		public int secondLimitNum;
	}
	
	
	/**
	 * getComplete receives cached or freshly parsed rows. getFail follows a network failure, a
	 * parse failure or an empty result.
	 */
	public interface LimitCallback {
		public void getComplete(ArrayList<LimitModel> limitList);
		public void getFail();
	}
}
