/*
 * Shows one car's maintenance spending for a chosen month or year: the total, a total per
 * category, a pie chart and a list, all read from UserExpenseDao by car number. onCreate runs
 * initView, initEvent and initData, then refreshView, which also writes the total back to the car
 * record and picks which layout to show. The date dialog reloads the screen through
 * changeExpenseOfResultByDate, in year mode (type 0) or month mode (type 1). Every reload clears
 * and refills the one mExpenseList that the adapter holds, so notifyDataSetChanged is enough to
 * update the list. A long press stores the row's id and uuid in fields that the delete dialog and
 * the sync callbacks read later.
 */
package com.drarono.carhousekeeper.expense;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.drarono.carhousekeeper.expense.adapter.ExpenseResultAdapter;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;
import com.drarono.carhousekeeper.model.SyncUserExpense;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.util.ExpenseTools;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.widget.HouseKeeperListView;
import com.drarono.carhousekeeper.widget.OnDateSetListener;
import com.drarono.carhousekeeper.widget.PieGraph;
import com.drarono.carhousekeeper.widget.PieSlice;
import com.drarono.carhousekeeper.widget.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 车保养费用
 *
 */
@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class ExpenseResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	// Built in onCreate; the reload methods build it again if it is null.
	private UserExpenseDao mExpenseDao;

	// monthDF gives a two-digit month for labels, while mMonth holds the unpadded 1-based month as
	// a string.
	SimpleDateFormat monthDF;
	String mYear;
	String mMonth;
	private View.OnClickListener mAddClickListener;
	private View.OnClickListener mBackClickListener;
	private Intent intent;
	private TextView resultTv;

	private TextView mYearTv;
	private TextView mMonthTv;
	private TextView baoyangTv;
	private TextView maintainTv;
	private TextView insuranceTv;
	private TextView parkTv;
	private TextView carwashTv;
	private TextView weizhangTv;
	private TextView oilTv;
	private TextView otherTv;
	private RelativeLayout calendarLayout;
	private RelativeLayout totalLayout;
	private LinearLayout middleLayout;
	private Button mAddButton;

	private HouseKeeperListView mListView;
	private ExpenseResultAdapter mAdapter;
	// Request code for adding a record; editing an existing row uses REQUEST_ADD_EXPENSE + 2, and
	// onActivityResult handles both the same way.
	private static final int REQUEST_ADD_EXPENSE = 700;

	// Static, so the month and year it holds outlive this activity and are shared by every
	// instance; getUserExpenseList and refreshView(String) query whatever period it holds.
	public static Calendar mCalendar = Calendar.getInstance();
	private SimpleDateFormat df;

	private ExpenseDateDialog dateDialog;
	// Month index handed to the date dialog; after a month is picked it holds the 0-based month,
	// for example 2 for "3".
	int mmonthIndex = 22;
	// 1 means month mode and 0 means year mode, matching the cases in onDateChange and
	// changeExpenseOfResultByDate.
	int mtype = 1;
	int curYear = mCalendar.get(Calendar.YEAR);
	// Year index for the dialog, counted from 1990: 1990 gives 0 and each later year adds one.
	int myearIndex = curYear - 1990;
	public String mCarNumber;

	private List<UserExpense> mExpenseList;
	private PieGraph pg;

	// Resets mCalendar to now, moves it to the picked year and month, updates the labels through
	// getTodayTxt, then reloads with the 1-based month, for example picker month 4 becomes "5".
	DatePickerDialog.OnDateSetListener myListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view,
				int year, int monthOfYear, int dayOfMonth) {
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, monthOfYear);
			String[] date = getTodayTxt(mCalendar);
			int nowMonth = mCalendar.get(Calendar.MONTH);
			nowMonth = nowMonth +1;
			change(mCarNumber, String.valueOf(nowMonth), date[1]);
			
		}
	};
	private UserCarInfo mInfo;
	private UserCarInfoDao mCarDao;
	private Dialog mDeleDialog;
	TitleView mTitleView;
	// _id and uuid hold the row that was long-pressed last; the delete dialog and the sync
	// callbacks read them later.
	int _id = 0;
	String uuid = null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_car_expense);
		intent = getIntent();
		mExpenseDao = new UserExpenseDao(getApplicationContext());
		// Views must be found before initEvent attaches listeners and before initData sets the
		// adapter; initData must set df, monthDF and mExpenseList before refreshView uses them.
		initView();
		initEvent();
		initData();
		// initData already ends with refreshView, so this is the second call, and by now infoFirsr
		// finds the preference key stored.
		refreshView();
	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.setLayoutFlag(TitleView.TITLE_STYLE1);
		mTitleView.setCenterTitieText("养车费用");
		mTitleView.setRightImg1BtnBackground(R.drawable.car_add_expense);
		resultTv = (TextView) findViewById(R.id.expense_reuslt_tv);
		mYearTv = (TextView) findViewById(R.id.expense_year_tv);
		mMonthTv = (TextView) findViewById(R.id.expense_date_tv);
		baoyangTv = (TextView) findViewById(R.id.baoyang_txt_num);
		maintainTv = (TextView) findViewById(R.id.maintain_txt_num);
		insuranceTv = (TextView) findViewById(R.id.insurance_txt_num);
		parkTv = (TextView) findViewById(R.id.park_txt_num);
		carwashTv = (TextView) findViewById(R.id.carwash_txt_num);
		weizhangTv = (TextView) findViewById(R.id.weizhang_txt_num);
		oilTv = (TextView) findViewById(R.id.oil_txt_num);
		otherTv = (TextView) findViewById(R.id.other_txt_num);
		calendarLayout = (RelativeLayout) findViewById(R.id.expense_calendar_layout);
		mListView = (HouseKeeperListView) findViewById(R.id.expense_list);
		totalLayout = (RelativeLayout) findViewById(R.id.user_expense_show_r);
		middleLayout = (LinearLayout) findViewById(R.id.expense_middle_layout);
		mAddButton = (Button) findViewById(R.id.add_user_car_expense_btn);

		pg = (PieGraph) findViewById(R.id.piegraph);
	}

	private void initData() {
		// The intent must carry "userCarInfo"; without it the next line throws
		// NullPointerException.
		UserCarInfo mUserCarInfo = (UserCarInfo) intent.getSerializableExtra("userCarInfo");
		// The query key is the location prefix joined to the number, and this same key is passed
		// to the add and edit screens.
		mCarNumber = mUserCarInfo.mCarLoc+mUserCarInfo.mCarNumber;
		mInfo = mUserCarInfo;
		df = new SimpleDateFormat("yyyy");
		monthDF = new SimpleDateFormat("MM");
		// Loads the month held in mCalendar; this list instance is the one the adapter keeps for
		// its whole life.
		mExpenseList = getUserExpenseList(mCarNumber);
		mAdapter = new ExpenseResultAdapter(mExpenseList, getApplicationContext());
		mListView.setAdapter(mAdapter);
		refreshView();
	}

	private void refreshView() {
		String year = df.format(mCalendar.getTime());
		// The label uses the padded month, for example "03月", while mMonth gets "3".
		String month = monthDF.format(mCalendar.getTime());
		mYearTv.setText(year + "年");
		mMonthTv.setText(month + "月");
		mYear = year;
		mMonth = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
		setTotal(mExpenseList);

		// 更新车卡底部费用信息
		mCarDao = new UserCarInfoDao(getApplicationContext());
		// Looks up the car by mInfo.mCarNumber without the location prefix, then stores the loaded
		// list's total as the car's expense.
		UserCarInfo info = mCarDao.queryCarInfoById(mInfo.mCarNumber);
		info.setmExpense(ExpenseTools.getTotal(mExpenseList));
		ContentValues values = info.getContentValues();
		mCarDao.updateById(String.valueOf(info.id), values);

		// 选择加载列表视图和添加按钮视图
		if (infoFirsr(mCarNumber)) {
			totalLayout.setVisibility(View.GONE);
			middleLayout.setVisibility(View.GONE);
			mAddButton.setVisibility(View.VISIBLE);
		} else if (mExpenseList == null || mExpenseList.size() == 0) {
			mAddButton.setVisibility(View.VISIBLE);
			middleLayout.setVisibility(View.GONE);
		} else {
			totalLayout.setVisibility(View.VISIBLE);
			middleLayout.setVisibility(View.VISIBLE);
			mAddButton.setVisibility(View.GONE);
			showImage(mExpenseList);
		}
	}

	// Saves "user_expense" plus the car number the first time it is called; an empty car number
	// always gives false and saves nothing.
	private boolean infoFirsr(String carNumber) {
		
			boolean flag = false;
			if (!TextUtils.isEmpty(carNumber)
					&& !PreferenceTool.contains("user_expense" + carNumber)) {
				PreferenceTool.put("user_expense" + carNumber, carNumber);
				PreferenceTool.commit();
				flag = true;
			}
			return flag;
		}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	// A total longer than four characters with no decimal point is shown in 万元, for example
	// "12500" becomes 1.25 万元; "1234.5" stays in 元. Category indexes 0 to 7 fill the eight labels
	// in order, and "0" shows as "--".
	private void setTotal(List<UserExpense> mExpenseList) {
		String total = ExpenseTools.getTotal(mExpenseList);
		if (total.length() > 4 && !total.contains(".")) {
			double totalMoney = Double.parseDouble(total) / 10000;
			resultTv.setText(totalMoney + " 万元");
		}else{
			resultTv.setText(total + " 元");
		}
		
		String[] result = ExpenseTools.getEveryTypeTotal(mExpenseList);
		if (!result[0].equals("0")) {
			baoyangTv.setText(ExpenseTools.intFormat(result[0]));
		} else {
			baoyangTv.setText("--");
		}
		if (!result[1].equals("0")) {
			maintainTv.setText(ExpenseTools.intFormat(result[1]));
		} else {
			maintainTv.setText("--");
		}
		if (!result[2].equals("0")) {
			insuranceTv.setText(ExpenseTools.intFormat(result[2]));
		} else {
			insuranceTv.setText("--");
		}
		if (!result[3].equals("0")) {
			parkTv.setText(ExpenseTools.intFormat(result[3]));
		} else {
			parkTv.setText("--");
		}
		if (!result[4].equals("0")) {
			carwashTv.setText(ExpenseTools.intFormat(result[4]));
		} else {
			carwashTv.setText("--");
		}
		if (!result[5].equals("0")) {
			weizhangTv.setText(ExpenseTools.intFormat(result[5]));
		} else {
			weizhangTv.setText("--");
		}
		if (!result[6].equals("0")) {
			oilTv.setText(ExpenseTools.intFormat(result[6]));
		} else {
			oilTv.setText("--");
		}
		if (!result[7].equals("0")) {
			otherTv.setText(ExpenseTools.intFormat(result[7]));
		} else {
			otherTv.setText("--");
		}
	}

	private void initEvent() {
		// Goes back to MainActivity with the "weizhang_update" extra, then resets the static
		// calendar so the next visit opens on the current month.
		mBackClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ExpenseResultActivity.this,MainActivity.class);
				intent.putExtra("weizhang_update", "expense");
				startActivity(intent); 
				finish();
				mCalendar.setTimeInMillis(System.currentTimeMillis());
			}
		};
		// Opens the editor for this car for result 700, turning off the default enter animation in
		// favour of the slide-up pair.
		mAddClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                MobclickAgent.onEvent(ExpenseResultActivity.this, "card-fee-new-click");
                Intent intent = new Intent(ExpenseResultActivity.this, EditExpenseActivity.class);
                intent.putExtra("carNumber", mCarNumber);
                startActivityForResult(intent, REQUEST_ADD_EXPENSE);
                ExpenseResultActivity.this.disableInAnim();
                ExpenseResultActivity.this.overridePendingTransition(R.anim.inup, R.anim.outup);
			}
		};
		mTitleView.setLeftImgBtnClickEvent(mBackClickListener);
		mTitleView.setRightImg1BtnClickEvent(mAddClickListener);
		mAddButton.setOnClickListener(mAddClickListener);
		// Only the calendar row is registered with this activity's onClick, so that method serves
		// only the date picker.
		calendarLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new dialog is built on each click and seeded with the last year index, month index and
		// mode, so it reopens on the last choice; the picked values arrive through onDateChange,
		// not onDateSet.
		dateDialog = new ExpenseDateDialog(this, new OnDateSetListener() {
			@Override
			public void onDateSet(Date date) {
			}

			@Override
			public void onDateChange(String year, String month, int type) {
				mtype = type;
				// Updates myearIndex before the reload so the next dialog opens on this year.
				getIndex(Integer.valueOf(year));
				switch (type) {
				case 0:
					// Year mode passes a null month, so the month label briefly reads "null月"
					// until refreshCanlderView hides it.
					changeExpenseOfResultByDate(mCarNumber,null,year,0);
					mYear = year;
					refreshCanlderView(year, null, type);
					break;
				case 1:
					changeExpenseOfResultByDate(mCarNumber,month,year,1);
					// The dialog's month is 1-based; the index kept for the dialog is 0-based.
					mmonthIndex = Integer.valueOf(month) - 1;
					refreshCanlderView(year, month, type);
					mMonth = month;
					mYear = year;
					break;
				}
			}
		}, myearIndex, mmonthIndex, mtype);
		
		dateDialog.show();
	}

	// Both branches come to the same value, the picked year minus 1990; for example, a year two
	// before curYear gives curYear - 1990 - 2.
	private void getIndex(int mYear) {
		if (curYear > mYear) {
			myearIndex = curYear - 1990 - (curYear - mYear);
		} else if (curYear <= mYear) {
			myearIndex = curYear - 1990 + (mYear - curYear);
		}
	}

	/**
	 * 设置饼状图显示
	 * @param list
	 */
	private void showImage(List<UserExpense> list) {
		// Draws one slice per ratio from ExpenseTools.getPoint, coloured in category order;
		// colorList has eight entries, so the ratio array may hold no more than eight.
		if (list.size() != 0) {
			float[] result = ExpenseTools.getPoint(list);// 获取比例关系
			PieSlice slice = new PieSlice();
			ArrayList<String> colorList = new ArrayList<String>();
			// Clears the old slices first so repeated reloads do not pile slices onto the chart.
			pg.removeSlices();// 初始化
			colorList.add("#3399cc");
			colorList.add("#2e806c");
			colorList.add("#a5c77f");
			colorList.add("#ffc861");
			colorList.add("#eb5d3c");
			colorList.add("#c84663");
			colorList.add("#a286c0");
			colorList.add("#279ca6");

			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					slice = new PieSlice();
					slice.setColor(Color.parseColor(colorList.get(i)));
					slice.setValue(result[i]);
					pg.addSlice(slice);
				}
			}
		} else {
			pg.removeSlices();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked; the screen reloads only when the result
		// carries a non-empty "car_number", and it uses this screen's car number and the current
		// mode, so year mode reloads the whole year.
		if (data != null) {
			String carNum = data.getStringExtra("car_number");
			int month = data.getIntExtra("expense_month",
					mCalendar.get(Calendar.MONTH));
			int year = data.getIntExtra("expense_year",
					mCalendar.get(Calendar.YEAR));
			if (!TextUtils.isEmpty(carNum)) {
				changeExpenseOfResultByDate(mCarNumber,String.valueOf(month),String.valueOf(year),mtype);
			}
		}
	}

	// Converts Calendar's 0-based month to the 1-based string the DAO expects, for example MONTH 2
	// gives "3".
	private List<UserExpense> getUserExpenseList(String carNum) {
		String month = String.valueOf((mCalendar.get(Calendar.MONTH) + 1));
		String year = String.valueOf(mCalendar.get(Calendar.YEAR));
		List<UserExpense> list = mExpenseDao.queryByCarNumberAndDate(carNum,month, year);
		return list;
	}

	// Reloads one month; clearing and refilling mExpenseList in place keeps the adapter bound to
	// the same list.
	private void change(String carNumber, String month, String year) {
		if (mExpenseDao == null)
			mExpenseDao = new UserExpenseDao(getApplicationContext());
		List<UserExpense> result = mExpenseDao.queryByCarNumberAndDate(carNumber, month, year);
		setTotal(result);
		mExpenseList.clear();
		mExpenseList.addAll(result);
		if (mExpenseList == null || mExpenseList.size() == 0) {
			mAddButton.setVisibility(View.VISIBLE);
			middleLayout.setVisibility(View.GONE);
		} else {
			totalLayout.setVisibility(View.VISIBLE);
			middleLayout.setVisibility(View.VISIBLE);
			mAddButton.setVisibility(View.GONE);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new ExpenseResultAdapter(mExpenseList,getApplicationContext());
				mListView.setAdapter(mAdapter);
			}
			showImage(mExpenseList);
		}
	}

	// Type 0 queries the whole year and type 1 a single month; any other type leaves result null.
	private void changeExpenseOfResultByDate(String carNumber,String month, String year, int type) {
		mYearTv.setText(year + "年");
		mMonthTv.setText(month + "月");
		if (mExpenseDao == null) {
			mExpenseDao = new UserExpenseDao(getApplicationContext());
		}
		List<UserExpense> result = null;
		switch (type) {
		case 0:
			result = mExpenseDao.queryByCarNumberAndYear(carNumber, year);
			break;
		case 1:
			result = mExpenseDao.queryByCarNumberAndDate(carNumber, month, year);
			break;
		default:
			break;
		}
		setTotal(result);
		mExpenseList.clear();
		mExpenseList.addAll(result);
		if (mExpenseList == null || mExpenseList.size() == 0) {
			mAddButton.setVisibility(View.VISIBLE);
			middleLayout.setVisibility(View.GONE);
			// In the empty case the adapter is told too, so rows from the previous period
			// disappear from the list.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			totalLayout.setVisibility(View.VISIBLE);
			middleLayout.setVisibility(View.VISIBLE);
			mAddButton.setVisibility(View.GONE);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new ExpenseResultAdapter(mExpenseList,getApplicationContext());
				mListView.setAdapter(mAdapter);
			}
			showImage(mExpenseList);
		}
	}

	// Year mode hides the month label with INVISIBLE, which keeps its space in the layout; month
	// mode shows both labels.
	private void refreshCanlderView(String year, String month, int type) {
		switch (type) {
		case 0:
			mYearTv.setText(year + "年");
			mMonthTv.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mMonthTv.setVisibility(View.VISIBLE);
			mYearTv.setText(year + "年");
			mMonthTv.setText(month + "月");
			break;
		}
	}

	// Returns {month, year} in that order, the month two digits; the year label is set here
	// without the "年" suffix.
	private String[] getTodayTxt(Calendar newC) {
		String year = df.format(newC.getTime());
		String month = monthDF.format(newC.getTime());
		mYearTv.setText(year);
		mMonthTv.setText(month + "月");
		return new String[] { month, year };
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Opens the editor on this row by its feeid, with request code 702.
		UserExpense item = mExpenseList.get(position);
		Intent intent = new Intent(this,EditExpenseActivity.class);
		intent.putExtra("carNumber", mCarNumber);
		intent.putExtra("expense_id", item.feeid);
		startActivityForResult(intent,REQUEST_ADD_EXPENSE+2);
		 disableInAnim();
		 overridePendingTransition(R.anim.inup,R.anim.outup);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to MainActivity with the same extra as the title's back button and returns
		// false; unlike that button, it leaves mCalendar unchanged.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(ExpenseResultActivity.this,MainActivity.class);
			intent.putExtra("weizhang_update", "expense");
			startActivity(intent); 
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// The dialog is built once and reused; its delete handler reads the uuid field when clicked,
	// so it acts on the row last long-pressed.
	private void showDeleteDialog(String carNumber, final int _id) {
		if (mDeleDialog == null) {
			mDeleDialog = new AlertDialog.Builder(this).setTitle("删除记录")
					.setMessage("确定删除该花费记录")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {

								}
							})
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// Marks the row's sync flag as -1, then reads the row again by
									// uuid and sends it as a one-item list.
									mExpenseDao.setSyncFlagByUUID(uuid, -1);
									UserExpense expense=mExpenseDao.queryByUUID(uuid);
									ArrayList<UserExpense> delete=new ArrayList<UserExpense>();
									delete.add(expense);
									uploadUserExpense(delete);
									
								}
							}).create();
		}
		mDeleDialog.show();
	}
	
	// When logged in and online, the deletion is uploaded and ExpenseUpdateCallback handles the
	// reply; offline it marks the row -1, and logged out it only refreshes the list. An exception
	// is printed and nothing is refreshed.
	private void uploadUserExpense(ArrayList<UserExpense> addList) {
		try {
			if (ToolBox.isLogin()) {
				if (NetworkUtils.isNetworkAvailable(this)) {
					SyncController.uploadUserExpense(addList, new ExpenseUpdateCallback(), 1);
				} else {
					mExpenseDao.setSyncFlagByUUID(uuid, -1);
					deleteCallback.delete(mCarNumber,0);
				}
			} else {
				 deleteCallback.delete(mCarNumber,0);
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	// status 0: 只刷新本地列表; 1: 服务端删除成功后删除本地记录
	private DeleteCallback deleteCallback=new DeleteCallback() {
		
		@Override
		public void delete(String carNumber, int status) {
			switch (status) {
			case 0:
				refreshView(carNumber);
				break;
			case 1:
				int statu=mExpenseDao.deleteByCarNumberAndDate(_id+"");
				if (statu > 0) {
					refreshView(carNumber);
				}
				break;
			}

		}
	};
	// Shows the deletion toast, then reloads the month held in mCalendar, which can differ from
	// the period last chosen in the date dialog.
	private void refreshView(String carNumber) {
		ToastUtils.showMessage(getApplicationContext(), "删除成功");
		if (mExpenseDao == null)
			mExpenseDao = new UserExpenseDao(getApplicationContext());
		int nowMonth = mCalendar.get(Calendar.MONTH);
		nowMonth = nowMonth +1;
		int year = mCalendar.get(Calendar.YEAR);
		List<UserExpense> result = mExpenseDao.queryByCarNumberAndDate(carNumber,String.valueOf(nowMonth), String.valueOf(year));
		setTotal(result);
		mExpenseList.clear();
		mExpenseList.addAll(result);
		mListView.requestLayout();
		if (mExpenseList == null || mExpenseList.size() == 0) {
			mAddButton.setVisibility(View.VISIBLE);
			middleLayout.setVisibility(View.GONE);
		} else {
			totalLayout.setVisibility(View.VISIBLE);
			middleLayout.setVisibility(View.VISIBLE);
			mAddButton.setVisibility(View.GONE);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();

			} else {
				mAdapter = new ExpenseResultAdapter(mExpenseList,getApplicationContext());
				mListView.setAdapter(mAdapter);
			}
			showImage(mExpenseList);
		}
	}
	/**
	 * 删除操作结果回调
	 */
	private class ExpenseUpdateCallback implements HttpCallBack<List<SyncUserExpense>> {
		@Override
		public void onReceive(List<SyncUserExpense> result, int status) {
			if (result != null && !ListUtils.isEmpty(result)) {
				if (result.get(0).getStatus() == 2) {
					deleteCallback.delete(mCarNumber, 1);
				}
			}
		}

		@Override
		public void onException(Exception e) {
			mExpenseDao.setSyncFlagByUUID(uuid, -1);
			deleteCallback.delete(mCarNumber,0);
		}
	}
	interface DeleteCallback{
		void delete(String carNumber,int status);
	}
	// Parses the legacy string Build.VERSION.SDK and returns 0 if it is not a number.
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			Log.e("getAndroidSDKVersion", e.toString());
		}
		return version;
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		UserExpense item = mExpenseList.get(position);
		_id = item.id;
		uuid = item.feeid;
		showDeleteDialog(item.car_number, item.id);
		return true;
	}
}
