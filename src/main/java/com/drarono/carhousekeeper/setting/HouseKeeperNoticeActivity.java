/*
 * Shows reminder settings for the car passed in the intent: a restriction-notice toggle, shown
 * just when the car matches the chosen city, a violation-notice toggle, and annual-inspection and
 * insurance-renewal dates picked in a date dialog. onResume reloads everything through initData,
 * which reads the car from the "car_info" bundle and its saved HouseKeeperNoticeModel by the
 * joined location-plus-number key. Each toggle change or accepted date looks the row up by that
 * key, then updates it or inserts a new one holding carNumber, trafficCity and the changed fields.
 * The tag field records which date row opened the shared dialog, and isLimitFlag carries the
 * restriction setting into date saves.
 */
package com.drarono.carhousekeeper.setting;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.dao.HouseKeeperNoticeDao;
import com.drarono.carhousekeeper.dao.SerialDao;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.WeizhangCityDao;
import com.drarono.carhousekeeper.db.model.HouseKeeperNoticeModel;
import com.drarono.carhousekeeper.db.model.Serial;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.widget.TitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 车辆设置
 *
 */
@SuppressLint("SimpleDateFormat")
public class HouseKeeperNoticeActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TitleView mTitleView;
	private View.OnClickListener mBackClickListener;
	private TextView mCarType;
	private TextView mCarNumber;
	private ToggleButton mLimitNoticeTBtn;
	private ToggleButton mWeizhangNoticeTBtn;
	private View mLimitNoticeView;
	private View mWeizhangNoticeView;
	private RelativeLayout mAnnualAuditLayout;
	private TextView mAnnualAuditDateTv;
	private RelativeLayout mInsuranceLayout;
	private TextView mInsuranceDateTv;

	private UserCarInfo mUserInfo;
	/**
	 * Used both to parse stored dates and to format new ones, so saved strings must keep this
	 * year-month-day pattern to be read back.
	 */
	private SimpleDateFormat df;

	private HouseKeeperNoticeDao mDao;

	private HouseKeeperNoticeModel mModel;
	/**
	 * Holds the inspection date, and mInsCalendar holds the insurance date; each starts at now,
	 * takes the stored date in initData, and takes every picked day in the dialog listener, even
	 * one that is rejected.
	 */
	private Calendar mCalendar;
	private Calendar mInsCalendar;
	private SimpleDateFormat mTodayDf;

	/**
	 * Year, month and day handed to the next DatePickerDialog; the month is zero-based, as in
	 * Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	int iYear;
	int iMonth;
	int iDay;

	/**
	 * Id of the row that last opened the date dialog; the listener and saveDate switch on it, and
	 * the starting value 0 matches neither case.
	 */
	int tag = 0;
	/**
	 * 0 表示未选择过日期 1表示已选择过日期
	 */
	int mDateTag;

	private SerialDao mSerialDao;

	private WeizhangCityDao mWeizhangCityDao;
	private UserCarInfoDao carInfoDao;

	/**
	 * Location prefix plus plate number, the key for every lookup, update and insert of the notice
	 * row.
	 */
	private String mCarNum;

	/**
	 * 限行，年审
	 */
	private boolean isLimitFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_housekeeper_notice_car);
		// Created here because the violation toggle also writes its flag through this DAO.
		carInfoDao = new UserCarInfoDao(HouseKeeperNoticeActivity.this);
		initView();
		initEvent();
	}

	private void initView() {

		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
		mTitleView.setCenterTitieText("设置");

		mCarType = (TextView) findViewById(R.id.housekeeper_carname);
		mCarNumber = (TextView) findViewById(R.id.housekeeper_carnumber);

		mLimitNoticeTBtn = (ToggleButton) findViewById(R.id.limit_notice_tbtn);
		mLimitNoticeView = findViewById(R.id.housekeeper_limit_layout);

		mWeizhangNoticeTBtn = (ToggleButton) findViewById(R.id.limit_weizhang_tbtn);
		mWeizhangNoticeView = findViewById(R.id.housekeeper_weizhang_layout);

		setmAnnualAuditLayout((RelativeLayout) findViewById(R.id.setting_annual_audit_rl));
		mAnnualAuditDateTv = (TextView) findViewById(R.id.more_annual_audit_tv);
		setmInsuranceLayout((RelativeLayout) findViewById(R.id.setting_renewal_of_insurance_bt));
		mInsuranceDateTv = (TextView) findViewById(R.id.more_renewal_of_insurance_tv);
	}

	private void initEvent() {

		mBackClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HouseKeeperNoticeActivity.this.finish();
			}
		};
		mTitleView.setLeftImgBtnClickEvent(mBackClickListener);

		setOnClickListener(this, R.id.setting_annual_audit_rl,
				R.id.setting_renewal_of_insurance_bt);

		mLimitNoticeTBtn.setOnCheckedChangeListener(this);
		mWeizhangNoticeTBtn.setOnCheckedChangeListener(this);
	}

	/**
	 * Runs on every resume, so the car, toggles and dates are re-read after returning from another
	 * screen.
	 */
	private void initData() {

		mUserInfo = (UserCarInfo) getIntent().getBundleExtra("car_info").get(
				"user_info");
		mSerialDao = new SerialDao(getApplicationContext());
		if (mUserInfo != null) {
			mCarNumber.setText(mUserInfo.mCarLoc + mUserInfo.mCarNumber);
			mCarNum = mUserInfo.mCarLoc + mUserInfo.mCarNumber;
			// The name falls back in order: the car's serialName, then the alias of the serial
			// found by mSerialId, then mCarType.
			if (!TextUtils.isEmpty(mUserInfo.serialName)) {
				mCarType.setText(mUserInfo.serialName);
			} else {
				Serial serial = mSerialDao.queryById(mUserInfo.mSerialId);
				if (serial != null) {
					mCarType.setText(serial.getAliasName());
				} else {
					mCarType.setText(mUserInfo.mCarType);
				}
			}
		}

		mCalendar = Calendar.getInstance();
		mInsCalendar = Calendar.getInstance();

		df = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		mTodayDf = new SimpleDateFormat("yyyy年MM月dd日hh", Locale.CHINA);
		mDao = new HouseKeeperNoticeDao(getApplicationContext());
		mModel = mDao.queryByCarNumber(mUserInfo.mCarLoc + mUserInfo.mCarNumber);
		
		if (mModel != null) {
			// Listeners are attached in initEvent before this runs, so when a stored value differs
			// from the toggle's current state, setChecked fires onCheckedChanged, which writes
			// that same value back and logs an analytics event.
			mLimitNoticeTBtn.setChecked(mModel.isLimitNotice);
			mWeizhangNoticeTBtn.setChecked(mModel.isWeizhangNotice);

			// Lets later date saves write the stored restriction setting instead of the field's
			// starting value of true.
			isLimitFlag = mModel.isLimitNotice;
		}

		// Both dates share one try block, so a stored inspection date that does not parse with df
		// also skips reading the insurance date.
		if (mModel != null) {
			try {

				if (!TextUtils.isEmpty(mModel.annualAuditDate)) {
					Date date = (Date) df.parseObject(mModel.annualAuditDate);
					mCalendar.setTime(date);
					mYear = mCalendar.get(Calendar.YEAR);
					mMonth = mCalendar.get(Calendar.MONTH);
					mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
					mDateTag = 1;

					mAnnualAuditDateTv.setText(df.format(date));
				}

				if (!TextUtils.isEmpty(mModel.renewalOfiInsurance)) {
					Date iDate = (Date) df.parseObject(mModel.renewalOfiInsurance);
					mInsCalendar.setTime(iDate);

					mInsuranceDateTv.setText(df.format(iDate));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// With no stored row, the date fields start at today, so the dialog opens on the
			// current day.
			mDateTag = 0;
			mYear = mCalendar.get(Calendar.YEAR);
			mMonth = mCalendar.get(Calendar.MONTH);
			mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		if (mUserInfo != null) {
			setLimitNoticeView(mUserInfo);
		}
	}

	/**
	 * 判断是否显示限行选项
	 * 
	 * @param userInfo
	 */
	private void setLimitNoticeView(UserCarInfo userInfo) {
		// Without a saved city name, the default value is used. For Chengdu the car matches when
		// its joined location and number contains "川A"; for any other city it matches when the
		// city name contains the car's location prefix.
		String city = PreferenceTool.get("city_name", "北京");
		boolean isFlag;
		if(city.equals("成都")){
			isFlag = (userInfo.mCarLoc + userInfo.mCarNumber).contains("川A");
		}else {
			isFlag = city.contains(userInfo.mCarLoc);
		}
		mLimitNoticeView
				.setVisibility(isFlag ? View.VISIBLE : View.GONE);
		
	}

	/**
	 * 日期早于今天，或为今天且时间晚于九点时返回true 否则返回false
	 */
	private boolean isToday(Calendar currentTime) {
		boolean flag = false;
		Calendar beginTime = Calendar.getInstance();
		// Milliseconds are not reset, so the boundary is 09:00:00 plus whatever millisecond
		// Calendar.getInstance held.
		beginTime.set(Calendar.HOUR_OF_DAY, 9);
		beginTime.set(Calendar.MINUTE, 0);
		beginTime.set(Calendar.SECOND, 0);

		// Worked through: in the same year, a later month gives false and an earlier month gives
		// true. In the same month, an earlier day gives true, a later day gives false, and the
		// same day gives true just when currentTime is after 09:00. Across years, an earlier year
		// gives true and a later one gives false. So tomorrow is accepted, and today is accepted
		// at 08:30 but rejected at 10:30.
		if (beginTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)) {
			if (beginTime.get(Calendar.MONTH) < currentTime.get(Calendar.MONTH)) {
				flag = false;
			} else if (beginTime.get(Calendar.MONTH) > currentTime
					.get(Calendar.MONTH)) {
				flag = true;
			} else {
				if (beginTime.get(Calendar.DATE) > currentTime
						.get(Calendar.DATE)) {
					flag = true;
				}

				if (beginTime.get(Calendar.DATE) < currentTime
						.get(Calendar.DATE)) {
					flag = false;
				} else {
					if (currentTime.after(beginTime)) {
						flag = true;
					}
				}
			}
		} else {
			if (beginTime.get(Calendar.YEAR) < currentTime.get(Calendar.YEAR)) {
				flag = false;
			} else if (beginTime.get(Calendar.YEAR) > currentTime
					.get(Calendar.YEAR)) {
				flag = true;
			}
		}
		return flag;
	}

	DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			Calendar beginTime = Calendar.getInstance();
			Calendar iBeginTime = Calendar.getInstance();
			String dateStr;

			switch (tag) {
			case R.id.setting_annual_audit_rl:
				
				// The current hour and minute are attached to the picked day, so choosing today
				// passes isToday before 09:00 and fails after it.
				mCalendar.set(year, monthOfYear, dayOfMonth,
						beginTime.get(Calendar.HOUR_OF_DAY),
						beginTime.get(Calendar.MINUTE));
				
				
				boolean flag = isToday(mCalendar);
				if (!flag) {
					
					dateStr = df.format(mCalendar.getTime());
					
					saveDate(dateStr, tag);
				} else {
					ToastUtils
							.showMessage(HouseKeeperNoticeActivity.this, "选择的日期应大于今天");
				}
				break;
			case R.id.setting_renewal_of_insurance_bt:
				
				mInsCalendar.set(year, monthOfYear, dayOfMonth,
						iBeginTime.get(Calendar.HOUR_OF_DAY),
						iBeginTime.get(Calendar.MINUTE));
				
				boolean inFlag = isToday(mInsCalendar);
				if (!inFlag) {

					dateStr = df.format(mInsCalendar.getTime());
					
					saveDate(dateStr, tag);
				} else {
					ToastUtils
							.showMessage(HouseKeeperNoticeActivity.this, "选择的日期应大于今天");
				}
				break;
			}

			// Runs after both the accept and the reject path, so the next dialog opens on the day
			// last picked, whether or not it was saved.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
		}
	};

	private void showCandler(int viewId) {
		new DatePickerDialog(this, mDateListener, mYear, mMonth, mDay).show();
	}

	/**
	 * The label changes first, then the row is written. An existing row keeps its other columns,
	 * while a new row gets only carNumber, trafficCity, the restriction flag and this one date.
	 */
	private void saveDate(String dateStr, int tag) {
		switch (tag) {
		case R.id.setting_annual_audit_rl:
			MobclickAgent.onEvent(this, "set-car-annual-click");
			mAnnualAuditDateTv.setText(dateStr);

			// Queried again rather than reusing mModel, because toggles or earlier saves may have
			// inserted or changed the row since initData ran.
			HouseKeeperNoticeModel existingModel = mDao.queryByCarNumber(mCarNum);
			if (existingModel != null) {

				existingModel.annualAuditDate = dateStr;
				existingModel.isLimitNotice = isLimitFlag;
				ContentValues values = existingModel.getContentValues();
				mDao.updateById(existingModel.carNumber, values);
			} else {
				existingModel = new HouseKeeperNoticeModel();
				existingModel.carNumber = mUserInfo.mCarLoc
						+ mUserInfo.mCarNumber;
				existingModel.trafficCity = mUserInfo.mCarTraff;
				existingModel.isLimitNotice = isLimitFlag;
				existingModel.annualAuditDate = dateStr;
				List<HouseKeeperNoticeModel> list = new ArrayList<HouseKeeperNoticeModel>();
				list.add(existingModel);
				mDao.insertCarInfo(list);
			}
			break;
		case R.id.setting_renewal_of_insurance_bt:
			MobclickAgent.onEvent(this, "set-car-insur-click");
			mInsuranceDateTv.setText(dateStr);

			HouseKeeperNoticeModel iExistingModel = mDao.queryByCarNumber(mCarNum);
			if (iExistingModel != null) {
				iExistingModel.renewalOfiInsurance = dateStr;
				iExistingModel.isLimitNotice = isLimitFlag;
				ContentValues values = iExistingModel.getContentValues();
				mDao.updateById(iExistingModel.carNumber, values);
			} else {
				iExistingModel = new HouseKeeperNoticeModel();
				iExistingModel.carNumber = mUserInfo.mCarLoc
						+ mUserInfo.mCarNumber;
				iExistingModel.trafficCity = mUserInfo.mCarTraff;
				iExistingModel.renewalOfiInsurance = dateStr;
				iExistingModel.isLimitNotice = isLimitFlag;
				List<HouseKeeperNoticeModel> list = new ArrayList<HouseKeeperNoticeModel>();
				list.add(iExistingModel);
				mDao.insertCarInfo(list);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Both branches update the row found by mCarNum or insert a new one. The restriction
		// branch also sets isLimitFlag, so later date saves keep the new value.
		switch (buttonView.getId()) {
		case R.id.limit_notice_tbtn:
			MobclickAgent.onEvent(this, "set-limit-click");
			HouseKeeperNoticeModel existingModel = mDao
					.queryByCarNumber(mCarNum);
			isLimitFlag = isChecked;
			if (existingModel != null) {

				existingModel.isLimitNotice = isChecked;
				ContentValues values = existingModel.getContentValues();
				mDao.updateById(existingModel.carNumber, values);
			} else {
				existingModel = new HouseKeeperNoticeModel();
				existingModel.carNumber = mUserInfo.mCarLoc
						+ mUserInfo.mCarNumber;
				existingModel.trafficCity = mUserInfo.mCarTraff;
				existingModel.isLimitNotice = isChecked;
				List<HouseKeeperNoticeModel> list = new ArrayList<HouseKeeperNoticeModel>();
				list.add(existingModel);
				mDao.insertCarInfo(list);
			}

			if (isChecked) {
				MobclickAgent.onEvent(this, "qa-car-limit-open");
			} else {
				MobclickAgent.onEvent(this, "qa-car-limit-close");
			}

			break;
		case R.id.limit_weizhang_tbtn:
			if (mDao == null) {
				mDao = new HouseKeeperNoticeDao(getApplicationContext());
			}
			HouseKeeperNoticeModel lExistModel = mDao.queryByCarNumber(mCarNum);
			if (lExistModel != null) {
				lExistModel.isWeizhangNotice = isChecked;
				ContentValues values = lExistModel.getContentValues();
				mDao.updateById(lExistModel.carNumber, values);
			} else {
				lExistModel = new HouseKeeperNoticeModel();
				lExistModel.carNumber = mUserInfo.mCarLoc
						+ mUserInfo.mCarNumber;
				lExistModel.trafficCity = mUserInfo.mCarTraff;
				lExistModel.isWeizhangNotice = isChecked;
				List<HouseKeeperNoticeModel> list = new ArrayList<HouseKeeperNoticeModel>();
				list.add(lExistModel);
				mDao.insertCarInfo(list);
			}
			// Also stores the flag on the car's own record, so both tables carry the
			// violation-notice setting.
			carInfoDao.setWeiZhangNotice(mUserInfo.mCarLoc, mUserInfo.mCarNumber, isChecked);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Each row loads its own stored date into the shared mYear, mMonth and mDay before the
		// dialog opens, and tag is set first so the listener knows which date to change.
		case R.id.setting_annual_audit_rl:
			tag = R.id.setting_annual_audit_rl;
			if (mCalendar != null) {
				mYear = mCalendar.get(Calendar.YEAR);
				mMonth = mCalendar.get(Calendar.MONTH);
				mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			}
			showCandler(R.id.setting_renewal_of_insurance_bt);
			break;
		case R.id.setting_renewal_of_insurance_bt:
			tag = R.id.setting_renewal_of_insurance_bt;
			if (mInsCalendar != null) {
				mYear = mInsCalendar.get(Calendar.YEAR);
				mMonth = mInsCalendar.get(Calendar.MONTH);
				mDay = mInsCalendar.get(Calendar.DAY_OF_MONTH);
			}
			showCandler(R.id.setting_renewal_of_insurance_bt);
			break;
		}
	}

	public RelativeLayout getmAnnualAuditLayout() {
		return mAnnualAuditLayout;
	}

	public void setmAnnualAuditLayout(RelativeLayout mAnnualAuditLayout) {
		this.mAnnualAuditLayout = mAnnualAuditLayout;
	}

	public RelativeLayout getmInsuranceLayout() {
		return mInsuranceLayout;
	}

	public void setmInsuranceLayout(RelativeLayout mInsuranceLayout) {
		this.mInsuranceLayout = mInsuranceLayout;
	}
}
