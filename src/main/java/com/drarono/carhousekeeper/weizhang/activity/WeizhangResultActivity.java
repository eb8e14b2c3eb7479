/*
 * Shows the stored fines and points for one car, or the outcome of a fresh query. The car comes
 * from the static mCarInfo that launchFrom sets, or from the database when the intent extras or
 * the city picker name one. onResume calls initData to fill the header and open the progress
 * dialog, then freshWeizhang. That method either reads cached rows (commitWeizhang) or queries
 * remotely (getIdentifyingCode, an optional code dialog, then getData). Every outcome is posted to
 * myHandler as code 0, 1 or 2, which picks showWeizhangResultView or showWeizhangResult. The
 * progress dialog is shared by all these steps and is dismissed by whichever one ends the query.
 */
package com.drarono.carhousekeeper.weizhang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.controller.WeiZhangController;
import com.drarono.carhousekeeper.dao.SerialDao;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.WeizhangCityDao;
import com.drarono.carhousekeeper.dao.WeizhangDao;
import com.drarono.carhousekeeper.db.model.Serial;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.db.model.WeizhangResultOfDate;
import com.drarono.carhousekeeper.interfaces.IndenfyingCodeCallback;
import com.drarono.carhousekeeper.model.IdentifyingCode;
import com.drarono.carhousekeeper.model.NewWeizhangResult;
import com.drarono.carhousekeeper.model.UserWeizhangResult;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.WeizhangUtils;
import com.drarono.carhousekeeper.weizhang.adapter.WeiZhangResultAdpter;
import com.drarono.carhousekeeper.widget.WeizhangIdenfyingCodeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeizhangResultActivity extends BaseActivity {
	/**
	 * Static, so it is shared between instances: launchFrom sets it, onResume and freshWeizhang
	 * replace it with a database copy when one is found, and finish sets it back to null.
	 */
	private static UserCarInfo mCarInfo;
	private ListView resultList;
	private TextView resultTitle;
	private TextView titleCarNumber, titleCarType;
	private TextView resultTxt,resultTime;
	private ImageView mTitleBack;
	private LinearLayout mTitleChange;
	private View.OnClickListener mBackClickListener, mChangeLocClickListener;
	private TextView mTitleloc;
	private Calendar c = Calendar.getInstance();
	private RelativeLayout mZeroResultLayout;
	private ImageView weizhangResultZeroIv,weizhangResultErrorIv;
	private RelativeLayout trafficView,titleResultLayout;
	private UserCarInfoDao mCarDao;
	private SerialDao mSerialDao;
	private WeizhangDao mWeiDao;
	private WeizhangCityDao mCityDao;
	/**
	 * Stays true until a picker result arrives; after that, onResume no longer reads the launching
	 * intent, so the carLoc and carNum returned by the picker are kept.
	 */
	private boolean flag = true;
	private WeiZhangCity.CityItem mCity;
	 String carLoc,carNum;
	 boolean isBack;
	/**
	 * mCityDao is built before anything else runs because getIdentifyingCode needs it for every
	 * remote query.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weizhang_layout);
		mCityDao = new WeizhangCityDao(getApplicationContext());
		initView();
	};
	@Override
	protected void onResume() {
		// Android calls onActivityResult before onResume, so after the picker returns, the values
		// it stored are already in place here.
		Intent intent = getIntent();
		String loc = "";
		if (intent != null&&flag) {
			carLoc = intent.getStringExtra("car_loc");
			carNum = intent.getStringExtra("car_number");
			loc = getIntent().getStringExtra("city_traffic");
		}
		// The car is reloaded only when both parts of the key are present; otherwise the mCarInfo
		// set by launchFrom is used as it is.
		if (!TextUtils.isEmpty(carNum) &&!TextUtils.isEmpty(carLoc)) {
	    if (mCarDao == null) {
			mCarDao = new UserCarInfoDao(getApplicationContext());
		}
		mCarInfo = mCarDao.queryCarByNumber(carLoc, carNum);
		}
		initData(mCarInfo);
		// This runs after initData, so a city passed in the intent overrides the car's stored city
		// in the title.
		if (!TextUtils.isEmpty(loc)) {
			mTitleloc.setText(loc);
		}
		// When getRequestCode() returns 502, the code used to start the city picker, no refresh is
		// started here.
		if (getRequestCode()!=502) {
			if (TextUtils.isEmpty(loc)) {
				// With no city in the intent, the car's stored city is used, so freshWeizhang
				// always has a key for its cache lookup.
				loc = mCarInfo.mCarTraff;
			}
			// isBack is set only by a picker result of "is_back". In that case the query is
			// skipped once and the progress dialog that initData opened is closed.
			if (!isBack) {
				freshWeizhang(loc);
			}else {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				isBack = false;
			}
		}
		super.onResume();
	};

	private void initView() {
		resultList = (ListView) findViewById(R.id.traffic_result_list);
		resultTitle = (TextView) findViewById(R.id.traffic_result_title);
		titleCarNumber = (TextView) findViewById(R.id.traffic_car_num_tv);
		titleCarType = (TextView) findViewById(R.id.traffic_car_type_tv);
		resultTxt = (TextView)findViewById(R.id.weizhang_result0_tv);
		resultTime = (TextView)findViewById(R.id.weizhang_result0_tv1); 
		mTitleBack = (ImageView) findViewById(R.id.back_ibtn);
		mTitleChange = (LinearLayout) findViewById(R.id.weizhang_title_change);
		mTitleloc = (TextView) findViewById(R.id.weizhang_title_loc);
		weizhangResultZeroIv = (ImageView)findViewById(R.id.weizhang_result0_iv);
		weizhangResultErrorIv = (ImageView)findViewById(R.id.weizhang_result_iv);
		mZeroResultLayout = (RelativeLayout)findViewById(R.id.zero_result_layout);
		trafficView = (RelativeLayout)findViewById(R.id.main_drawer_result);
		titleResultLayout = (RelativeLayout)findViewById(R.id.title_view_result);
		// Back opens MainActivity with weizhang_update set to "expense" and a left-to-right
		// transition, instead of calling finish.
		mBackClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableInAnim();
				Intent intent = new Intent(WeizhangResultActivity.this, MainActivity.class);
				intent.putExtra("weizhang_update", "expense");
				startActivity(intent); 
				overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
			}
		};
		// Opens the province picker with the current car's location and number; its result comes
		// back under request code 502 to onActivityResult.
		mChangeLocClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeizhangResultActivity.this,
						SelectWeizhangProvinceActivity.class);
				intent.putExtra("car_loc", mCarInfo.mCarLoc);
				intent.putExtra("car_carnumber", mCarInfo.mCarNumber);
				startActivityForResult(intent, 502);
			}
		};
		mTitleBack.setOnClickListener(mBackClickListener);
		mTitleChange.setOnClickListener(mChangeLocClickListener);
		// One code dialog is made here and reused for every query that needs a code.
		mCodeDialog = new WeizhangIdenfyingCodeDialog(this, R.style.ifeng_first_login);
	}

	
	/**
	 * The header shows location, a space and number: location "X" and number "123" give "X 123".
	 * The car type comes from the serial alias when the serial row exists, else from mCarType. Any
	 * dialog still showing is dismissed first, so only one progress dialog is open at a time.
	 */
	private void initData(UserCarInfo carInfo) {
		titleCarNumber.setText(new StringBuilder(String.valueOf(carInfo.mCarLoc)).append(" ")
				.append(carInfo.mCarNumber).toString());
		mSerialDao = new SerialDao(getApplicationContext());
		Serial serial = mSerialDao.queryById(carInfo.mSerialId);
		if (serial != null) {
			titleCarType.setText(serial.getAliasName());
		} else {
			titleCarType.setText(carInfo.mCarType);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = ProgressDialog.show(this, null, "正在查询，请稍后..");
		dialog.setCancelable(false);
		mTitleloc.setText(carInfo.mCarTraff);
	}
	/**
	 * Cached rows are keyed by location and number joined with no space ("X" and "123" give
	 * "X123") plus the car's stored city. With no rows, a count of "-1" sends the car to a remote
	 * query; otherwise code 1 shows the no-result view. A single row whose detail is "-1" also
	 * goes to a remote query, and two or more rows are always shown from the cache.
	 */
	private void commitWeizhang() {
			mWeiDao = new WeizhangDao(getApplicationContext());
			List<UserWeizhangResult> list = mWeiDao.queryAllByCarNumber(new StringBuilder(String.valueOf(mCarInfo.mCarLoc)).append(mCarInfo.mCarNumber).toString(),
					mCarInfo.mCarTraff);
			if (list!=null) {
				switch (list.size()) {
				case 0:
					if ("-1".equals(mCarInfo.mWeizhangCount)){
						//查询失败过
						getIdentifyingCode(mCarInfo);
					} else {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
					break;
				case 1:
					Message msg = new Message();
					if (list.get(0).detail.equals("-1")) {
						getIdentifyingCode(mCarInfo);
					} else {
						msg.what = 2;
						msg.obj = list;
						myHandler.sendMessage(msg);
					}
					break;

				default:
					Message msg1 = new Message();
					msg1.what = 2;
					msg1.obj = list;
					myHandler.sendMessage(msg1);
					break;
				}
			}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 502:
			if (data != null) {
				String trafficCity = data.getStringExtra("city_name");
				carLoc = data.getStringExtra("car_loc");
				carNum = data.getStringExtra("car_number");
				flag = false;
				String back  = data.getStringExtra("is_back");
				isBack = !TextUtils.isEmpty(back)&&"is_back".equals(back);
				if (!TextUtils.isEmpty(trafficCity)) {
					mTitleloc.setText(trafficCity);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * showWeizhangResultView(2) hides every result view and dismisses the progress dialog, which
	 * is why dialog.show() has to come after it.
	 */
	private void freshWeizhang(String trafficCity) {
		showWeizhangResultView(2);
		long currentMills = System.currentTimeMillis();
		if (mWeiDao == null) {
			mWeiDao = new WeizhangDao(getApplicationContext());
		}
		if (mCarDao==null) {
			mCarDao = new UserCarInfoDao(getApplicationContext());
		}
		// The car is read again so that edits to its settings are used before the query.
		UserCarInfo info = mCarDao.queryCarByNumber(mCarInfo.mCarLoc, mCarInfo.mCarNumber);
		if (info!=null) {
			mCarInfo = info;
		}
		WeizhangResultOfDate weiOfDate = mWeiDao.queryWeizhangDateByLoc(new StringBuilder(String.valueOf(mCarInfo.mCarLoc)).append(mCarInfo.mCarNumber).toString(), trafficCity);
		dialog.show();
		// date holds milliseconds since the epoch. With date 1,000,000 and now 2,900,000 the age
		// is 1,900,000 ms, so a remote query runs; with now 2,500,000 the age is 1,500,000 ms, so
		// the cache is used. A missing or empty date always forces a remote query.
		if (weiOfDate != null && !TextUtils.isEmpty(weiOfDate.date)) {
			long lastCheckUpdateMills = Long.valueOf(weiOfDate.date);
			long intervalMills = currentMills - lastCheckUpdateMills;
			// query again once the cached result is 30 minutes old
			if (intervalMills >= 1.8E06) {
				getIdentifyingCode(mCarInfo);
			} else {
				commitWeizhang();
			}
		} else {
			getIdentifyingCode(mCarInfo);
		}
	}
	/**
	 * The city comes from the car's stored mCarTraff, not from the city given to freshWeizhang. An
	 * unknown city or no network ends the query with the network message (view -2). mCity is kept
	 * for myCallback, which needs its support and apikey later.
	 */
	private void getIdentifyingCode(UserCarInfo info) {
		String city = info.getmCarTraff();
		WeiZhangCity.CityItem cityItem = mCityDao.getWeizhangCityByCityName(city);
		mCity = cityItem;
		if (cityItem != null&&NetworkUtils.isNetworkAvailable(this)) {
			// A needcap of "1" means a code image is fetched first: on success its URL goes to
			// myIdHander, and on failure the error goes to myHandler as code 0. Any other value
			// queries directly with no code.
			if (!TextUtils.isEmpty(cityItem.needcap)&&cityItem.needcap.equals("1")) {
				getApp()
				.getWeiZhangController(info, "http://api.carapp.example/weizhang/index.ashx")
				.requestIdentifyingCode(
						new WeiZhangController.GetIdentifyingCodeCallback() {
						Message msg =  null;
							@Override
							public void getComplete(IdentifyingCode code) {
								dialog.dismiss();
								msg = new Message();
								msg.what = 2;
								msg.obj = code.Data;
								myIdHander.sendMessage(msg);
							}
							@Override
							public void getFail(String error) {
								dialog.dismiss();
								msg = new Message();
								msg.what = 0;
								msg.obj = error;
								myHandler.sendMessage(msg);
							}
						}, 
						cityItem.apikey, "http://api.carapp.example/weizhang/index.ashx",
						new StringBuilder(String.valueOf(info.mCarLoc)).append(info.mCarNumber).toString());
			} else {
				getData(info, cityItem, null, null,mCity.support,cityItem.apikey);
			}
		} else {
			dialog.dismiss();
			showWeizhangResultView(-2);
		}
	}
	/**
	 * After the code is entered, ed is passed to getData as indent and header[0] as attach, and
	 * the progress dialog is shown again for the query. On failure only a toast is shown and the
	 * code dialog is closed.
	 */
	private IndenfyingCodeCallback myCallback = new IndenfyingCodeCallback() {
		
		@Override
		public void getFail(String error) {
			ToastUtils.showMessage(getApplicationContext(), error);
			mCodeDialog.dismiss();
		}
		
		@Override
		public void getComplete(String[] header, String ed) {
			mCodeDialog.dismiss();
			getData(mCarInfo, mCity, ed, header[0],mCity.support,mCity.apikey);
			dialog.show();
		}
	};
	public int countFen;
	public int countMoney;
	private ProgressDialog dialog;
	private WeizhangIdenfyingCodeDialog mCodeDialog;
	
	/**
	 * Handles only code 2: it opens the code dialog with the image URL taken from the message.
	 */
	Handler myIdHander = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int tag = msg.what;
			switch (tag) {
			case 2:
				String url = (String) msg.obj;
				showIdentifyingCode(url);
				break;
			default:
				break;
			}
		};
	};
	
	private void showIdentifyingCode(String url) {
		mCodeDialog.show();
		mCodeDialog.getIndenfying(url, myCallback);
	}
	/**
	 * The controller is created here with a null URL. Its callbacks post failure as code 0, local
	 * rows as code 2 with the list, and completion as code 1, which shows the no-result view; the
	 * fetched items are not passed on.
	 */
	private void getData(UserCarInfo info,WeiZhangCity.CityItem item,
			String indent,String attach,String support,String apiKey) {
			getApp()
			.getWeiZhangController(info, null)
			.requestLoading(new WeiZhangController.GetWeiZhangCallback() {
					Message meg = null;
					@Override
					public void getFail(String error) {
						meg = new Message();
						meg.what = 0;
						meg.obj = error;
						myHandler.sendMessage(meg);
					}
					@Override
					public void onStartCommit() {
						
					}
					@Override
					public void getLocalEntity(List<UserWeizhangResult> list) {
						 meg = new Message();
						 meg.what = 2;
						 meg.obj = list;
						myHandler.sendMessage(meg);
					}
					@Override
					public void getComplete(List<NewWeizhangResult.NewWeizhangItem> data) {
						meg = new Message();
						meg.what = 1;
						myHandler.sendMessage(meg);
					}}, 
				info,indent,attach,support,apiKey);
	}
	
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			int tag = msg.what;
			switch (tag) {
			case 0:
				dialog.dismiss();
				showWeizhangResultView(-1);
				if (msg.obj!=null) {
					ToastUtils.showMessage(getApplicationContext(), msg.obj.toString());
				}
				break;
			case 1:
				dialog.dismiss();
				showWeizhangResultView(0);
				break;
			case 2:
				dialog.dismiss();
				List<UserWeizhangResult> list =  new ArrayList<UserWeizhangResult>();
				list= (ArrayList<UserWeizhangResult>) msg.obj;
				showWeizhangResult(list);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The intent carries no extras, so onResume of the new activity keeps the mCarInfo set here;
	 * it runs later on the main thread, after this assignment.
	 */
	public static void launchFrom(Activity activity, int requestCode,UserCarInfo info) {
		Intent intent = new Intent(activity, WeizhangResultActivity.class);
		activity.startActivityForResult(intent, requestCode);
		mCarInfo=info;
	}

	/**
	 * The tags are -2 for a network problem, -1 for a failed query, 0 for no results with the
	 * current time, and 2 to hide everything while loading. Any open progress dialog is dismissed
	 * first.
	 */
	private void showWeizhangResultView(int tag) {
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (tag) {
		case -2:
			mZeroResultLayout.setVisibility(View.VISIBLE);
			weizhangResultZeroIv.setVisibility(View.INVISIBLE);
			weizhangResultErrorIv.setVisibility(View.VISIBLE);
			resultTxt.setText("网络好像有点问题，稍后重试！");
			resultTime.setVisibility(View.INVISIBLE);
			break;
		case -1:
			mZeroResultLayout.setVisibility(View.VISIBLE);
			weizhangResultZeroIv.setVisibility(View.INVISIBLE);
			weizhangResultErrorIv.setVisibility(View.VISIBLE);
			resultTxt.setText("查询失败，请检查车辆设置");
			resultTime.setVisibility(View.INVISIBLE);
			break;
		case 0:
			mZeroResultLayout.setVisibility(View.VISIBLE);
			weizhangResultErrorIv.setVisibility(View.INVISIBLE);
			weizhangResultZeroIv.setVisibility(View.VISIBLE);
			resultTxt.setText("“"+mCarInfo.mCarLoc+mCarInfo.mCarNumber+"”该车无违章");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Shows the moment this result is displayed.
			String today = df.format(Calendar.getInstance().getTime());
			resultTime.setText(today);
			break;
		case 2:
			titleResultLayout.setVisibility(View.INVISIBLE);
			resultTitle.setVisibility(View.INVISIBLE);
			resultTime.setVisibility(View.INVISIBLE);
			weizhangResultZeroIv.setVisibility(View.INVISIBLE);
			weizhangResultErrorIv.setVisibility(View.INVISIBLE);
			mZeroResultLayout.setVisibility(View.INVISIBLE);
			resultList.setVisibility(View.INVISIBLE);
			resultTime.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		
	}
	

	/**
	 * The title is built from the two sums. With rows of 200 and 100 in money and 3 and 0 in
	 * points, it reads "共罚款300元，-3分"; WeizhangUtils.setTextColor then receives moneyLength 3 (the
	 * digits in "300") and the count "2".
	 */
	private void showWeizhangResult(List<UserWeizhangResult> list) {
		titleResultLayout.setVisibility(View.VISIBLE);
		resultTitle.setVisibility(View.VISIBLE);
		resultList.setVisibility(View.VISIBLE);
		if (list != null) {
			WeiZhangResultAdpter adapter = new WeiZhangResultAdpter(list,
					getApplicationContext(),mCarInfo);
			resultList.setAdapter(adapter);
			int[] countArray = getMainTotal(list);
			int moneyLength = 0;
			String resultTitleInfo ;
			String count;
			// Only when both sums are -1 are dashes shown. If just one is -1, that -1 is printed
			// in the text.
			if (countArray[0] == -1 && countArray[1] == -1) {
				resultTitleInfo = "共罚款--元，--分";
			} else {
				
				resultTitleInfo = "共罚款" + countArray[1] + "元，-" + countArray[0]
						+ "分";
				
			}
			moneyLength = String.valueOf(countArray[1]).length();
			count = String.valueOf(list.size());
			SpannableStringBuilder builder = WeizhangUtils.setTextColor(moneyLength, resultTitleInfo, count);
			if (builder!=null) {
				resultTitle.setText(builder);
			}
		}
	}
	
	/**
	 * Each "-1" marks an unknown value and sets that sum to -1, where it stays:
	 * points "2", "-1", "3" give -1. Any other non-numeric text, read while the sum is still
	 * known, makes Integer.valueOf throw NumberFormatException.
	 */
	public int[] getMainTotal(List<UserWeizhangResult> list) {
		int countFen = 0;
		int countMoney = 0;
		int[] count = new int[2];
		for (UserWeizhangResult item : list) {
			// Point strings "2" and "3" add up to 5. The check on countFen keeps a sum at -1 once
			// any row has set it there.
			if (countFen != -1 && !item.point.equals("-1")) {
				countFen += Integer.valueOf(item.point);
			}else {
				countFen = -1;
			}
			if (countMoney != -1 && !item.money.equals("-1")) {
				countMoney += Integer.valueOf(item.money);
			} else {
				countMoney = -1;
			}
		}
		count[0] = countFen;
		count[1] = countMoney;
		return count;
	}
	@Override
	public void finish() {
		super.finish();
		if (mCodeDialog!=null) {
			mCodeDialog = null;
		}
		if (mCarInfo!=null) {
			mCarInfo = null;
		}
	}
	
}
