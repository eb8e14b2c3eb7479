/*
 * Shows the splash layout for a fixed delay, then opens MainActivity and finishes. Along the way
 * it runs one-time data migrations, each guarded by a stored preference key. It records the app
 * version on first launch and moves a car kept in preferences into the car database. It also fills
 * missing expense UUIDs and adjusts stored violation counts for cars never checked. The DAOs
 * created in onCreate are used by run and the helpers it calls.
 */
package com.drarono.carhousekeeper.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.UserExpenseDao;
import com.drarono.carhousekeeper.dao.WeizhangDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.model.UserWeizhangResult;
import com.drarono.carhousekeeper.model.WeizhangResult;
import com.drarono.carhousekeeper.util.ExpenseTools;
import com.drarono.carhousekeeper.util.MessagePushPreferenceUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.WeizhangUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements Runnable {
	/**
	 * Delay in milliseconds before run opens the main screen.
	 */
	private static final long DELAY_TIME = 1000;
	private UserCarInfoDao mDao;
	private UserExpenseDao mExpenseDao;
	private WeizhangDao mWeiDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		/** 在闪屏页面，调用MESSAGE PUSH SDK的方法 */
		MessagePushPreferenceUtils.saveBaiduPush();
		// run is posted ahead of the DAO assignments below and relies on them being set by the
		// time it executes.
		mHandler.postDelayed(this, DELAY_TIME);

		mDao = new UserCarInfoDao(this);
		mWeiDao = new WeizhangDao(this);
		mExpenseDao = new UserExpenseDao(this);

		disableOutAnim();
		// Writes the version key only if it is missing; insertUserWeizhang does nothing until this
		// key exists.
		insertUserVersion();
	}

	@Override
	public void run() {
		// A stored car number means a car kept in preferences still has to be moved into the
		// database before the main screen opens.
		if (infosComplete()) {
			// 如果用户有车的基本信息，先存入数据库再进入主页
			insertUserInfo();
			startActivity(MainActivity.class);
			insertUserExpenseUUID();
			PreferenceTool.remove("last_check_update_city");
		} else {
			startActivity(MainActivity.class);
			insertUserExpenseUUID();
		}
		// Runs in both branches; its own marker key keeps it to one pass.
		insertUserWeizhang();
		finish();
	}

	/**
	 * 仅执行一次：处理违章数为0且尚未查询过违章的车辆
	 */
	private void insertUserWeizhang() {
		if (!PreferenceTool.contains("carhousekeeper_version")) {
			return;
		}
		// The marker is committed before any work, so the pass is never repeated, even if it ends
		// early because no cars are stored.
		if (PreferenceTool.contains("insert_weizhang_date")) {
			return;
		} else {
			PreferenceTool.put("insert_weizhang_date", "true");
			PreferenceTool.commit();
		}
		List<UserCarInfo> infos = mDao.queryAllCarInfo();
		if (null == infos || infos.size() <= 0) {
			return;
		}

		for (UserCarInfo u : infos) {
			if (null == u.mWeizhangCount) {
				continue;
			}
			// The key combines location and number, so a plate with location "A" and number
			// "12345" is looked up as "last_check_update_weizhangA12345"; cars that were already
			// checked keep their count.
			if (PreferenceTool.contains("last_check_update_weizhang"
					+ u.mCarLoc + u.mCarNumber)) {
				continue;
			}
			if (u.mWeizhangCount.equals("0")) {
				mDao.setWeizhangCountByNumber(u.mCarNumber);
			}
		}
	}

	/**
	 * 仅执行一次：为没有feeid的消费记录补充UUID
	 */
	private void insertUserExpenseUUID() {
		// The marker is set, and the city check key cleared, before any records are touched, so
		// this runs once per install.
		if (!PreferenceTool.contains("insert_uuid")) {
			PreferenceTool.put("insert_uuid", "true");
			PreferenceTool.remove("last_check_update_city");
			PreferenceTool.commit();
		} else {
			return;
		}
		List<UserExpense> expense = mExpenseDao.queryAll();
		for (UserExpense e : expense) {
			if (TextUtils.isEmpty(e.feeid)) {
				e.feeid = ExpenseTools.getUUID();
				ContentValues values = e.getContentValues();
				// Each record is updated by its numeric id, passed as a string, so only the rows
				// that had no feeid are rewritten.
				mExpenseDao.updateExpenseUUID(String.valueOf(e.id), values);
			}
		}
	}

	private void insertUserVersion() {
		if (!PreferenceTool.contains("carhousekeeper_version")) {
			PreferenceTool.put("carhousekeeper_version",
					WeizhangUtils.getVersionName(this));
			PreferenceTool.commit();
		}
	}

	private void insertUserInfo() {
		List<UserCarInfo> carInfo = new ArrayList<UserCarInfo>();
		carInfo.add(getLocalCarInfo());
		mDao.insertCarInfo(carInfo);
	}

	private void inserUserWeizhangInfo(String loc, String carNumber,
			String carType) {
		List<WeizhangResult.WeizhangItem> weizhangList = new ArrayList<WeizhangResult.WeizhangItem>();
		ArrayList<UserWeizhangResult> resultList = new ArrayList<UserWeizhangResult>();
		weizhangList = getLocalWeizhangInfo();
		int count = weizhangList.size();
		if (count <= 0) {
			return;
		}
		// Each item becomes one row keyed by the full plate, for example location "A" and number
		// "12345" give "A12345", with the point value turned into text.
		for (WeizhangResult.WeizhangItem item : weizhangList) {
			UserWeizhangResult list = new UserWeizhangResult();
			list.carNumber = loc + carNumber;
			list.address = item.address;
			list.point = item.point + "";
			list.detail = item.violation_type;
			list.date = item.time;
			resultList.add(list);
		}
		mWeiDao.insertWeizhangResultByItem(resultList);
	}

	private List<WeizhangResult.WeizhangItem> getLocalWeizhangInfo() {
		List<WeizhangResult.WeizhangItem> list = new ArrayList<WeizhangResult.WeizhangItem>();
		return list;
	}

	/**
	 * 获取本地车辆信息
	 */
	private UserCarInfo getLocalCarInfo() {
		UserCarInfo car = new UserCarInfo();
		car.mCarLoc = PreferenceTool.get("car_loc");
		car.mCarNumber = PreferenceTool.get("car_num");
		car.ecode = PreferenceTool.get("car_engine_num");
		car.vcode = PreferenceTool.get("car_chejia_num");
		car.mCarName = PreferenceTool.get("car_company_type");
		car.setmCarTraff(PreferenceTool.get("car_traffic"));
		car.setmSerialId(PreferenceTool.get("serial_id"));
		car.setmCarId(PreferenceTool.get("car_id"));
		car.setmCarInsuranceTxt(PreferenceTool.get("insurance_company_name"));
		car.setmCarInsuranceTel(PreferenceTool.get("insurance_company_tel"));
		// The car keys are removed only when a number was stored; removing "car_num" makes
		// infosComplete false on later launches, so the car is inserted only once.
		if (!TextUtils.isEmpty(car.mCarNumber)) {
			inserUserWeizhangInfo(car.mCarLoc, car.mCarNumber, car.mCarName);
			PreferenceTool.remove("car_loc");
			PreferenceTool.remove("car_num");
			PreferenceTool.remove("car_engine_num");
			PreferenceTool.remove("car_chejia_num");
			PreferenceTool.remove("car_name");
			PreferenceTool.remove("car_traffic");
			PreferenceTool.commit();
		}
		return car;
	}

	/**
	 * Only the presence of the key is tested, so a stored empty number still counts and, not being
	 * removed above, leads to another insert on each launch.
	 */
	private boolean infosComplete() {
		boolean b = PreferenceTool.contains("car_num");
		return b;
	}

}
