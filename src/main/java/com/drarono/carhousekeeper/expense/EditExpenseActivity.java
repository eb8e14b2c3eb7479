/*
 * Records or edits one car expense: the user picks one of eight category buttons, types an amount,
 * optionally adds a remark (shown only for the last category), chooses a date and, in one mode,
 * which car. onCreate loads the car list and then runs initView, initEvent and initData in that
 * order, because initData relies on the views and button array being ready. initData picks the
 * mode from getRequestCode(): 700 adds for a car passed in the intent, 903 adds with a car
 * chooser, and 702 loads an existing record by feed id for editing. On confirm, save writes
 * through UserExpenseDao with syncFlag 0 and, when logged in and online, uploads through
 * SyncController; the static mIndex and the "index" preference carry the chosen car between
 * screens.
 */
package com.drarono.carhousekeeper.expense;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.controller.SyncController;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.UserExpenseDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.expense.adapter.EditExpenseCarNumberAdapter;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;
import com.drarono.carhousekeeper.model.SyncUserExpense;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.util.ExpenseTools;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditExpenseActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request code for adding an expense to a car named in the intent; on confirm the screen
	 * returns REQUEST_RESULT_EXPENSE with the car number, year and one-based month.
	 */
	private static final int REQUEST_ADD_EXPENSE = 700;
	private static final int REQUEST_RESULT_EXPENSE = 701;
	private Button mOilBtn, mWeizhangBtn, mParkBtn, mInsuranceBtn,
			mCarWashBtn, mMaintainBtn, mBaoyangBtn, mOtherBtn;
	Calendar mCalendar;
	EditText mAddRemarkEt;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int curMonth;
	private int curYear, curDay;
	private TextView mTodayTv;
	private UserExpenseDao mExpenseDao;
	SimpleDateFormat df, todayDF, yearDF, monthDF;
	String saveDate;
	private String mCarNumber;
	private EditText mExpenseEt;
	private String mFeedId;
	private TextView mTimeTv;
	private LinearLayout mCalendarLayout;
	private LinearLayout mAddRemarksLayout;
	private TextView mCenterView, mClose;
	private ImageView mRightBtn;
	/**
	 * Position i in this array is the category position used by changeSelected, getBtnSelected and
	 * save, so its order must match the positions passed in onClick.
	 */
	private Button[] mBtnArray;
	private UserCarInfoDao mCarDao;
	private List<UserCarInfo> mCarList;
	RelativeLayout mTitleLayout;
	private ListView mCarNumberListView;
	private PopupWindow mPW;
	EditExpenseCarNumberAdapter numberAdapter;
	/**
	 * Static, so it is shared by every instance: launchFrom sets it before the activity exists,
	 * initTitle reads it, and the car list and confirm handler overwrite it.
	 */
	private static int mIndex;
	LinearLayout mChooseCarLayout;
	private String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_expense);
		mExpenseDao = new UserExpenseDao(getApplicationContext());
		mCarDao = new UserCarInfoDao(getApplicationContext());
		mCarList = mCarDao.queryAllCarInfo();
		initView();
		initEvent();
		initData();
	}

	private void initView() {

		mCenterView = (TextView) findViewById(R.id.title_tv);
		mClose = (TextView) findViewById(R.id.car_back_btn);
		mTimeTv = (TextView) findViewById(R.id.expense_date_tv);
		mTodayTv = (TextView) findViewById(R.id.expense_today_tv);
		mExpenseEt = (EditText) findViewById(R.id.expense_ed);
		mAddRemarkEt = (EditText) findViewById(R.id.expense_add_remarks_et);
		mCalendarLayout = (LinearLayout) findViewById(R.id.expense_calendar);
		mAddRemarksLayout = (LinearLayout) findViewById(R.id.expense_add_remarks);
		mChooseCarLayout = (LinearLayout) findViewById(R.id.expense_edit_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mBaoyangBtn = (Button) findViewById(R.id.expense_baoyang_btn);
		mMaintainBtn = (Button) findViewById(R.id.expense_maintain_btn);
		mInsuranceBtn = (Button) findViewById(R.id.expense_insurance_btn);
		mParkBtn = (Button) findViewById(R.id.expense_park_btn);
		mCarWashBtn = (Button) findViewById(R.id.expense_carwash_btn);
		mWeizhangBtn = (Button) findViewById(R.id.expense_weizhang_btn);
		mOilBtn = (Button) findViewById(R.id.expense_oil_btn);
		mOtherBtn = (Button) findViewById(R.id.expense_other_btn);
		mRightBtn = (ImageView) findViewById(R.id.expense_right_choose);
		mBtnArray = new Button[] { mBaoyangBtn, mMaintainBtn, mInsuranceBtn,
				mParkBtn, mCarWashBtn, mWeizhangBtn, mOilBtn, mOtherBtn };
        // Position 0 starts selected, so getBtnSelected yields 0 when the user never taps a
        // category.
        mBaoyangBtn.setSelected(true);
	}

	private void initData() {
		// The request code decides how the screen is filled; mCalendar must be set here because
		// refreshView reads it right after.
		if (getRequestCode() == REQUEST_ADD_EXPENSE) {
			mCarNumber = getIntent().getStringExtra("carNumber");
			mCalendar = Calendar.getInstance();
			mChooseCarLayout.setClickable(false);

		} else if (getRequestCode() == 903) {
			initTitle(mCarList);
			mCalendar = Calendar.getInstance();
		} else if (getRequestCode() == 702) {
			mChooseCarLayout.setClickable(false);
			Intent intent = getIntent();
			mCarNumber = intent.getStringExtra("carNumber");
			mFeedId = intent.getStringExtra("expense_id");
			if (!TextUtils.isEmpty(mFeedId)) {
				UserExpense mItem = mExpenseDao.queryByFeedId(mFeedId);
				if (mItem != null) {
					// Restores the date the record was last saved with, so the date label and the
					// returned year and month match it.
					mCalendar = ExpenseTools.setCalendar(mItem); // 设置上次修改后时间

					// 编辑 用户修改的花费
					String money = getEditExpense(mItem);
					changeSelected(mEditIndex, mEditIndex);
					mExpenseEt.setText(money);
					mAddRemarkEt.setText(mItem.remarks);
				}
			}
		}
		// Today's date is captured so refreshView and the date picker can tell whether the chosen
		// date lies in the current month.
		Calendar curCalendar = Calendar.getInstance();
		curYear = curCalendar.get(Calendar.YEAR);
		curMonth = curCalendar.get(Calendar.MONTH);
		curDay = curCalendar.get(Calendar.DATE);
		refreshView();
		// Read after the title is built, so this stored value only affects later popups and saves.
		mIndex = PreferenceTool.get("index", 0);
	}

	/**
	 * Builds the plate text by joining mCarLoc and mCarNumber of the car at mIndex; the chooser
	 * becomes clickable only when the list holds at least two cars.
	 */
	private void initTitle(List<UserCarInfo> list) {
		UserCarInfo info = list.get(mIndex);
		mCarNumber = info.mCarLoc + info.mCarNumber;
		if (!TextUtils.isEmpty(mCarNumber)) {
			mCenterView.setText(mCarNumber);
		}
		if (list != null) {
			if (list.size() > 1) {
				mRightBtn.setVisibility(View.VISIBLE);
				mChooseCarLayout.setClickable(true);
			} else {
				mChooseCarLayout.setClickable(false);
			}
		}
	}

	private void changeTitle(int index) {
		UserCarInfo info = mCarList.get(index);
		mCarNumber = info.mCarLoc + info.mCarNumber;
		if (!TextUtils.isEmpty(mCarNumber)) {
			mCenterView.setText(mCarNumber);
		}

	}

	/**
	 * Copies year, month and day out of mCalendar before any change; if the month differs from
	 * today's month, the calendar moves to day 1, so with today in June and a stored date of 18
	 * March the label reads 03月01日 while mDay still holds 18.
	 */
	private void refreshView() {
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DATE);
		monthDF = new SimpleDateFormat("MM");
		yearDF = new SimpleDateFormat("yyyy");
		todayDF = new SimpleDateFormat("MM月dd日");
		df = new SimpleDateFormat("yyyy-MM-dd");
		if (mMonth != curMonth) {
			mCalendar.set(Calendar.DATE, 1);
		}
		String todaySf = todayDF.format(mCalendar.getTime());
		// saveDate keeps the MM月dd日 form; save passes this string to ExpenseTools.getExpense.
		saveDate = todaySf;
		mTimeTv.setText(todaySf);
		// Only the month index is compared here; the year is handed to ExpenseTools.getTodayTxt
		// together with today's values.
		if (curMonth == mMonth) {
			ExpenseTools.getTodayTxt(mCalendar, mYear, curYear, mMonth,
					curMonth, mDay, curDay, mTodayTv);
		}
		if (!TextUtils.isEmpty(mCarNumber)) {
			mCenterView.setText(mCarNumber);
		}

	}

	/**
	 * Marks a car as having an expense by storing the key "user_expense" plus the car number;
	 * returns true only the first time for that car and false for an empty car number.
	 */
	private boolean infoFirst(String carNumber) {
		boolean flag = false;
		if (!TextUtils.isEmpty(carNumber)) {
			if (!PreferenceTool.contains("user_expense" + carNumber)) {
				PreferenceTool.put("user_expense" + carNumber, carNumber);
				PreferenceTool.commit();
				flag = true;
			}
		}
		return flag;
	}

	private void initEvent() {
		mClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolBox.hideSoftKeyBoard(EditExpenseActivity.this);
				// Every one of the three known request codes closes with the same upward exit
				// animation; any other code leaves the screen open.
				if (getRequestCode() == 903) {
					disableInAnim();
					finish();
					overridePendingTransition(0, R.anim.outtoup);
				} else if (getRequestCode() == REQUEST_ADD_EXPENSE) {
					disableInAnim();
					finish();
					overridePendingTransition(0, R.anim.outtoup);
				} else if (getRequestCode() == 702) {
					disableInAnim();
					finish();
					overridePendingTransition(0, R.anim.outtoup);
				}
			}

		});
		// One handler, this activity's onClick, serves the date row, all eight category buttons,
		// the confirm button and the car chooser.
		setOnClickListener(this, R.id.expense_calendar, R.id.expense_baoyang_btn,
				R.id.expense_maintain_btn, R.id.expense_insurance_btn,
				R.id.expense_park_btn, R.id.expense_carwash_btn,
				R.id.expense_weizhang_btn, R.id.expense_oil_btn,
				R.id.expense_other_btn, R.id.expense_calendar,
				R.id.expense_ok_btn, R.id.expense_edit_layout);
		// The remark hint is cleared while the field has focus and restored when focus leaves.
		mAddRemarkEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mAddRemarkEt.setHint(null);
				} else {
					mAddRemarkEt.setHint("点击输入备注");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after initData on first start, and again on each return, then puts focus and the
		// soft keyboard on the amount field.
		refreshView();
		mExpenseEt.setFocusable(true);
		mExpenseEt.setFocusableInTouchMode(true);
		mExpenseEt.requestFocus();
		ToolBox.showSoftKeyBoard(mExpenseEt); // 弹出键盘

	}

	/**
	 * Only the amount is checked; an invalid amount shows a toast and blocks saving.
	 */
	private boolean infosComplete() {
		String tip = null;
		if (isContentEmpty(mExpenseEt)) {
			tip = "请正确输入花费";
		}
		if (tip != null) {
			ToastUtils.showMessage(this, tip);
			return false;
		}
		return true;
	}

	/**
	 * Text that is empty or starts with "0" counts as empty, so "0", "05" and "0.5" are rejected
	 * while "10" passes.
	 */
	private boolean isContentEmpty(TextView textView) {
		String result = textView.getText().toString();
		boolean flag = false;
		if (TextUtils.isEmpty(result)) {
			flag = true;
		} else if (!TextUtils.isEmpty(result) && result.startsWith("0")) {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expense_edit_layout:
			MobclickAgent.onEvent(this, "fee-carright-click");
			popAwindow(mTitleLayout);
			break;
		case R.id.expense_calendar:
			showCanlendar();
			break;
		case R.id.expense_baoyang_btn:
			// The second argument is the button's position in mBtnArray; that position is what
			// gets saved as the category.
			changeSelected(R.id.expense_baoyang_btn, 0);
			break;
		case R.id.expense_maintain_btn:
			changeSelected(R.id.expense_maintain_btn, 1);
			break;
		case R.id.expense_insurance_btn:
			changeSelected(R.id.expense_insurance_btn, 2);
			break;
		case R.id.expense_park_btn:
			changeSelected(R.id.expense_insurance_btn, 3);
			break;
		case R.id.expense_carwash_btn:
			changeSelected(R.id.expense_carwash_btn, 4);
			break;
		case R.id.expense_weizhang_btn:
			changeSelected(R.id.expense_weizhang_btn, 5);
			break;
		case R.id.expense_oil_btn:
			changeSelected(R.id.expense_oil_btn, 6);
			break;
		case R.id.expense_other_btn:
			changeSelected(R.id.expense_other_btn, 7);
			break;
		case R.id.expense_ok_btn: {
			if (infosComplete()) {
				ToolBox.hideSoftKeyBoard(this);
				MobclickAgent.onEvent(this, "card-fee-new-ok-click");
				// In edit mode the existing feed id is passed so save updates the row instead of
				// inserting a new one.
				if (getRequestCode() == 702) {
					save(mCarNumber, mFeedId);
				} else {
					save(mCarNumber, null);
				}
				Intent intent = null;
				// Add-with-chooser mode goes back to MainActivity with "weizhang_update" set to
				// "expense" and resets the shared car index to 0.
				if (getRequestCode() == 903) {
					disableInAnim();
					intent = new Intent(this, MainActivity.class);
					intent.putExtra("weizhang_update", "expense");
					startActivity(intent);
					mIndex = 0;
					finish();
					overridePendingTransition(0, R.anim.outtoup);
					setInAnim();
				} else if (getRequestCode() == REQUEST_ADD_EXPENSE) {
					disableInAnim();
					intent = new Intent();
					intent.putExtra("car_number", mCarNumber);
					intent.putExtra("expense_year", mCalendar.get(Calendar.YEAR));
					// Calendar months are zero-based, so March (MONTH 2) is returned as 3.
					intent.putExtra("expense_month", mCalendar.get(Calendar.MONTH) + 1);
					this.setResult(REQUEST_RESULT_EXPENSE, intent);
					finish();
					overridePendingTransition(0, R.anim.outtoup);
					setInAnim();

				} else if (getRequestCode() == 702) {
					disableInAnim();
					intent = new Intent();
					intent.putExtra("car_number", mCarNumber);
					intent.putExtra("expense_year", mCalendar.get(Calendar.YEAR));
					intent.putExtra("expense_month", mCalendar.get(Calendar.MONTH) + 1);
					this.setResult(REQUEST_RESULT_EXPENSE, intent);
					finish();
					overridePendingTransition(0, R.anim.outtoup);
					setInAnim();
				}
			}
			break;
		}
		}
	}

	/**
	 * The PopupWindow and its list view are created on the first call and reused after that; the
	 * adapter is rebuilt on every call with the current mIndex so the list reflects the chosen
	 * car.
	 */
	private void popAwindow(View view) {
		RelativeLayout leftLayout = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.expense_edit_popview_layout, null);
		leftLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the popup's root layout closes it; returning false lets the touch go on
				// to other handlers.
				closeWindow(); // 点击屏幕时而收回pop
				return false;
			}
		});
		if (null == mPW) {
			View v = leftLayout;
			mCarNumberListView = (ListView) v.findViewById(R.id.listviewSoftHome);
			mPW = new PopupWindow(v, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
		}
		mPW.setFocusable(true);
		mPW.setTouchable(true);
		mPW.setOutsideTouchable(true);
		mPW.setBackgroundDrawable(new BitmapDrawable());
		numberAdapter = new EditExpenseCarNumberAdapter(mCarList,
				getApplicationContext(), mIndex);
		mCarNumberListView.setAdapter(numberAdapter);
		mCarNumberListView
				.setOnItemClickListener(listener);
		mPW.update();
		mPW.showAsDropDown(view);
	}

	/**
	 * Returns true only when a showing popup was dismissed.
	 */
	private boolean closeWindow() {
		if (null != mPW && mPW.isShowing()) {
			mPW.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * item 的点击事件 onItemClick
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mCarList directly, so the title changes, the index is stored both
			// statically and in preferences, and the popup closes.
			changeTitleListener.changeByIndex(position); // 接口回调 改变view

			mIndex = position;
			PreferenceTool.put("index", mIndex);
			PreferenceTool.commit();
			closeWindow();
		}

	};
	/**
	 * Button position worked out by getEditExpense from a stored record's type, used to highlight
	 * that button in edit mode.
	 */
	int mEditIndex = 0;

	/**
	 * Selects only the button at posion and clears the rest; position 7 shows the remark area and
	 * any other hides it, and repeating this for each button has no extra effect because
	 * showRemark and goneRemark check visibility first.
	 */
	private void changeSelected(int id, int posion) {
		for (int i = 0; i < 8; i++) {
			if (i == posion) {
				mBtnArray[i].setSelected(true);
			} else {
				mBtnArray[i].setSelected(false);
			}
			if (posion == 7) {
				showRemarksListener.isShow(); // 接口回调显示控件
			} else {
				showRemarksListener.isGone(); // 接口回调 隐藏控件
			}
		}
	}

	/**
	 * Returns the highest selected position, or 0 when none is selected.
	 */
	private int getBtnSelected() {
		int index = 0;
		for (int i = 0; i < 8; i++) {
			if (mBtnArray[i].isSelected()) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Builds the record through ExpenseTools.getExpense from car, category, remark, saveDate,
	 * amount text, mMonth and mYear; syncFlag 0 marks it as not yet uploaded.
	 */
	private void save(String carNumber, String feedId) {
		ArrayList<UserExpense> addList = new ArrayList<UserExpense>();
		UserExpense expense = ExpenseTools.getExpense(carNumber,
				getBtnSelected(), mAddRemarkEt.getText().toString(), saveDate,
				mExpenseEt.getText().toString(), mMonth, mYear);
		expense.syncFlag = 0;
		// New records get a fresh UUID and are inserted; edits keep the feed id and update that
		// row. Either way uuid remembers the id for the upload callback.
		if (TextUtils.isEmpty(feedId)) {
			expense.feeid = ExpenseTools.getUUID();
			uuid = expense.feeid;
			addList.add(expense);
			mExpenseDao.insert(addList);
		} else {
			expense.feeid = feedId;
			uuid = feedId;
			ContentValues values = expense.getContentValues();
			mExpenseDao.updateById(uuid, values);
			addList.add(expense);
		}
		// 上传服务器
		uploadUserCarInfo(addList);
		// After the upload starts, the car is marked as having expenses and the chosen car index
		// is persisted.
		infoFirst(carNumber);
		PreferenceTool.put("index", mIndex);
		PreferenceTool.commit();
	}

	/**
	 * Uploads only when logged in; offline, the sync flag is reset to 0 so the record stays
	 * pending, and any exception is printed and swallowed so the local save stands.
	 */
	private void uploadUserCarInfo(ArrayList<UserExpense> addList) {
		try {
			if (ToolBox.isLogin()) {
				if (NetworkUtils.isNetworkAvailable(EditExpenseActivity.this)) {
					SyncController.uploadUserExpense(addList,
							new ExpenseUpdateCallback(), 0);
				} else {
					mExpenseDao.setSyncFlagByUUID(uuid, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The callback uses the uuid field, so it refers to the record from the latest save call.
	 */
	private class ExpenseUpdateCallback implements
			HttpCallBack<List<SyncUserExpense>> {

		@Override
		public void onReceive(List<SyncUserExpense> result, int state) {
			// A status of 2 on the first result marks every expense as synced; an exception resets
			// only the record with uuid to 0.
			if (result != null && !ListUtils.isEmpty(result)
					&& result.get(0).getStatus() == 2) {
				mExpenseDao.setAllSyncFlagSyncd();
			}
		}

		@Override
		public void onException(Exception exception) {
			mExpenseDao.setSyncFlagByUUID(uuid, 0);
		}
	}

	/**
	 * Maps a stored type to its amount field and button position: type 0 gives position 6 and type
	 * 6 gives position 0, types 1 to 5 and 7 keep their own number, and an unknown type returns an
	 * empty string with mEditIndex unchanged.
	 */
	private String getEditExpense(UserExpense expense) {
		String money = "";
		switch (expense.type) {
		case 0:
			mEditIndex = 6;
			money = expense.baoyang;
			break;
		case 1:
			money = expense.maintain;
			mEditIndex = 1;
			break;
		case 2:
			money = expense.insurance;
			mEditIndex = 2;
			break;
		case 3:
			money = expense.park;
			mEditIndex = 3;
			break;
		case 4:
			money = expense.carwash;
			mEditIndex = 4;
			break;
		case 5:
			money = expense.weizhang;
			mEditIndex = 5;
			break;
		case 6:
			money = expense.oil;
			mEditIndex = 0;
			break;
		case 7:
			money = expense.other;
			mEditIndex = 7;
			break;
		}
		return money;
	}

	/**
	 * Sets the static car index from the "car_index" extra before starting, so initTitle sees it
	 * when the screen opens in add-with-chooser mode.
	 */
	public static void launchFrom(Activity act, int requestCode, Intent intent) {
		mIndex = intent.getIntExtra("car_index", 0);
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * The picker opens on the stored date, but on day 1 when its month differs from today's month.
	 */
	private void showCanlendar() {

		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);
		if (curMonth != month) {
			day = 1;
		}
		DatePickerDialog dateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mCalendar.set(Calendar.YEAR, year);
						mCalendar.set(Calendar.MONTH, monthOfYear);
						mCalendar.set(Calendar.DATE, dayOfMonth);
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						// After a pick, the visible label uses yyyy-MM-dd while saveDate keeps the
						// MM月dd日 form that save stores.
						mTimeTv.setText(df.format(mCalendar.getTime()));
						saveDate = todayDF.format(mCalendar.getTime());
						ExpenseTools.getTodayTxt(mCalendar, mYear, curYear,
								mMonth, curMonth, mDay, curDay, mTodayTv);
					}
				}, year, month, day);
		dateDialog.show();
	}

	/**
	 * Back in add or edit mode just closes the screen; in any other mode, such as 903, it opens
	 * MainActivity with the expense update flag first, and returns false after handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			if (getRequestCode() == REQUEST_ADD_EXPENSE
					|| getRequestCode() == 702) {
				disableInAnim();
				finish();
				overridePendingTransition(0, R.anim.outtoup);
			} else {
				disableInAnim();
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("weizhang_update", "expense");
				startActivity(intent);
				finish();
				overridePendingTransition(0, R.anim.outtoup);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Changes visibility only when the layout is currently hidden.
	 */
	private void showRemark() {
		if (mAddRemarksLayout.getVisibility() == View.GONE) {
			mAddRemarksLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Changes visibility only when the layout is currently visible.
	 */
	private void goneRemark() {
		if (mAddRemarksLayout.getVisibility() == View.VISIBLE) {
			mAddRemarksLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Receives changeSelected's show and hide calls and forwards them to showRemark and
	 * goneRemark.
	 */
	ShowRemarksLayout showRemarksListener = new ShowRemarksLayout() {

		@Override
		public void isShow() {
			showRemark();

		}

		@Override
		public void isGone() {
			goneRemark();
		}
	};

	/**
	 * Receives the car list's item clicks and forwards the index to changeTitle.
	 */
	ChangeTitleTextListener changeTitleListener = new ChangeTitleTextListener() {

		@Override
		public void changeByIndex(int index) {
			changeTitle(index);
		}

	};

	interface ChangeTitleTextListener {
		void changeByIndex(int index);
	}

	interface ShowRemarksLayout {
		void isShow();

		void isGone();
	}
}
