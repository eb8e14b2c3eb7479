/*
 * Lets the user pick a city for traffic-violation queries from a list of provinces, headed by an
 * optional history row and a GPS row, and from a side panel that slides in with a province's
 * cities. Province data arrives asynchronously through a controller callback, which builds the
 * list and closes the loading dialog. The chosen city goes back to the caller through setResult,
 * and the caller's request code decides what is returned. For code 502 the car record loaded in
 * onResume is updated and the city saved to history first, or car settings are opened instead when
 * WeizhangUtils.weizhangJump rejects the pair.
 */
package com.drarono.carhousekeeper.weizhang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.CarSettingActivity;
import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.adapter.CityAdapter;
import com.drarono.carhousekeeper.controller.GetViolationcitiesCityController;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.WeizhangCityDao;
import com.drarono.carhousekeeper.db.model.HistoryCity;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.model.WeizhangProvince;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.WeizhangUtils;
import com.drarono.carhousekeeper.weizhang.activity.listener.ClickCallback;
import com.drarono.carhousekeeper.weizhang.adapter.ProvinceAdapter;
import com.drarono.carhousekeeper.widget.LetterListView;
import com.drarono.carhousekeeper.widget.MyLinearLayout;
import com.drarono.carhousekeeper.widget.PinnedHeaderListView;
import com.drarono.carhousekeeper.widget.TitleView;

import java.util.ArrayList;

public class SelectWeizhangProvinceActivity extends BaseActivity
{
    private LayoutInflater inflater;
    /**
     * 头部TitleView
     */
    private TitleView mTitleView;
    /**
     * Car number passed by the caller in the car_number extra.
     */
    String mCarNumber;
    private KeeperApp bitApp = KeeperApp.getInstance();
    private ListView mSerialsListView;
    private MyLinearLayout mSerialsLayout;
    /**
     * APP内容展现层
     */
    private FrameLayout mContentView;
    private PinnedHeaderListView mMastersListView;
    private ProvinceAdapter myAdatper;
    private CityAdapter mCityAdapter;
    String mCurrentMasterId;
    /**
     * 字母排序ListView
     */
    private LetterListView mLetterListView;
    /**
     * 字母overlay
     */
    private TextView overlay;
    private OverlayRunnable overlayRunnable;

    private WindowManager windowManager;
    /**
     * Cities of the province last tapped; each province tap replaces it, and getComplete also
     * overwrites it with the full list.
     */
    private ArrayList<WeiZhangCity.CityItem> all = new ArrayList<WeiZhangCity.CityItem>();
    private UserCarInfoDao mCarDao;
    private UserCarInfo mCarInfo;
    private WeizhangCityDao mDao;
    private String loc;
    private String number;
    /**
     * Screen width left uncovered by the city panel; with a 1080 px wide screen the panel is 810
     * px and this is 270.
     */
    int left_ll;
    /**
     * Row order is fixed: an optional history row, then the GPS row, then the provinces from the
     * controller; the click handler's index checks depend on this order.
     */
    private ArrayList<WeizhangProvince> mProvinceList = new ArrayList<WeizhangProvince>();
    
    /**
     * History cities for the car named by loc and number; it stays empty when either extra is
     * missing.
     */
    ArrayList<HistoryCity> citys = new ArrayList<HistoryCity>();
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        initView();
        initData();
    }
    

	/**
	 * 初始化视图
	 */
	private void initView() {
		mDao = new WeizhangCityDao(getApplicationContext());
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
		mTitleView.setCenterTitieText("交管局");
		// Non-cancelable loading dialog; each of the three controller callbacks dismisses it.
		dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
		dialog.setCancelable(false);
		inflater = this.getLayoutInflater();
		mMastersListView = (PinnedHeaderListView) findViewById(R.id.proviceLstView);
		mContentView = (FrameLayout) findViewById(R.id.provicelayout);
		mLetterListView = (LetterListView) findViewById(R.id.letter_list);
		mLetterListView.setVisibility(View.GONE);
		initOverlay();
		mCarNumber = getIntent().getStringExtra("car_number");
		// car_loc and car_carnumber together identify the car for the history lookup and the car
		// record in onResume.
		loc = getIntent().getStringExtra("car_loc");
		number = getIntent().getStringExtra("car_carnumber");
		mTitleView.setLeftImgBtnClickEvent(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For request 502, backing out still returns RESULT_OK but with an is_back extra,
				// so the caller can tell that no city was chosen.
				if (getRequestCode() == 502) {
					Intent intent = new Intent(SelectWeizhangProvinceActivity.this, WeizhangResultActivity.class);
					intent.putExtra("is_back", "is_back");
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					finish();
				}
			}
		});
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getRequestCode() == 502) {
				Intent intent = new Intent(SelectWeizhangProvinceActivity.this, WeizhangResultActivity.class);
				intent.putExtra("is_back", "is_back");
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				finish();
			}
			// finish() has already been called on both branches, so back is fully handled here
			// without calling super.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	private GetViolationcitiesCityController.GetCityCallback callback = new GetViolationcitiesCityController.GetCityCallback() {
		@Override
		public void getLocalEntity(ArrayList<WeizhangProvince> cities) {
			dialog.dismiss();
			
			// The located city id comes from preferences, with "201" as the default when none is
			// stored.
			String cityId = PreferenceTool.get("city_id", "201");
			WeiZhangCity.CityItem item = mDao.getWeizhangCityByCityId(cityId);
			// A history row is added only when both car extras are present, and it shows the most
			// recent entry, the first one returned.
			if (!TextUtils.isEmpty(loc) && !TextUtils.isEmpty(number)) {
    			 citys.addAll(mDao.queryHistoryCityByCarNumber(loc, number));
    			if (citys != null && citys.size() != 0) {
    				mProvinceList.add(new WeizhangProvince(citys.get(0).CityName, "历史记录", citys.get(0).CityID));
    			} 
    		}
			
    		// When the located city is unknown, a "定位失败" row with id "0" stands in for it; jump()
    		// ignores taps on it.
    		if (item != null) {
    			mProvinceList.add(new WeizhangProvince(item.CityName, "GPS定位", item.CityID));
    		} else {
    			mProvinceList.add(new WeizhangProvince("定位失败", "GPS定位", "0"));
    		}
			mProvinceList.addAll(cities);
    		
    		myAdatper = new ProvinceAdapter(inflater,
    				mProvinceList, getApplicationContext(),historyCallback);
    		myAdatper.addHistoryList(citys);
    		mMastersListView.setAdapter(myAdatper);
    		mMastersListView
    				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    					@Override
    					public void onItemClick(AdapterView<?> arg0,
    							View arg1, int arg2, long arg3) {
    		                	// The list position is one ahead of mProvinceList, so tapping list
    		                	// position 1 selects mProvinceList index 0.
    		                	WeizhangProvince provice = (WeizhangProvince) mProvinceList.get(arg2 - 1);
    		        			int position = arg2 - 1;
    		                	all = mDao.getWeizhangCity(provice.name);
    		                	// These two branches catch the GPS row: index 0 when there is no
    		                	// history, index 1 when there is. It jumps with the located city
    		                	// rather than a province; with history, index 0 falls through to
    		                	// the general branch.
    		                	if (citys == null || (citys.size() == 0 && position == 0)) {
    		                		jump(provice, item);
    		                	} else if (citys != null && citys.size() != 0 && position == 1) {
    		                		jump(provice, item);
    		                	} else {
    		                		WeiZhangCity.CityItem city = mDao.getWeizhangCityByCityName(provice.name);
    		                		// A city whose name equals its parent's name is a
    		                		// province-level city, so it is chosen at once without opening
    		                		// the panel.
    		                		if (city != null && city.CityName.equals(city.ParentName)) {
    		                			jump(provice, city);
    		                		} else {
    		        						// The panel is inflated and attached only once; later
    		        						// taps re-show it with the slide animation, or, if it
    		        						// is already visible, only refresh its list.
    		        						if (mSerialsLayout == null
    		        								|| mSerialsLayout.getVisibility() == View.GONE) {
    		        							DisplayMetrics dm = new DisplayMetrics();
    		        							getWindowManager().getDefaultDisplay().getMetrics(dm);
    		        							int width = dm.widthPixels;
    		        							// The panel takes 75% of the width; the int cast
    		        							// truncates, so a 1081 px width gives 810 px.
    		        							int w = (int) (width * 0.75);
    		        							left_ll = width - w;
    		        							if (mSerialsLayout == null) {
    		        								mSerialsLayout = (MyLinearLayout) inflater.inflate(R.layout.view_only_list, null);
    		        								mSerialsListView = (ListView) mSerialsLayout.findViewById(R.id.my_list);
    		        								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.MATCH_PARENT);
    		        								params.gravity = Gravity.RIGHT;
    		        								// The top margin equals the title height so the
    		        								// panel sits below the title bar and does not cover
    		        								// it.
    		        								params.topMargin = mTitleView.getHeight();
    		        								mContentView.addView(
    		        										mSerialsLayout,
    		        										params);
    		        							}
    		        							Animation animation = AnimationUtils.loadAnimation(SelectWeizhangProvinceActivity.this, R.anim.slide_right_in);
    		        							// Touches on the panel are blocked while it slides
    		        							// in and restored in onAnimationEnd.
    		        							mSerialsLayout.setTouchable(false);
    		        							animation.setAnimationListener(new Animation.AnimationListener() {

    		        								@Override
    		        								public void onAnimationStart(
    		        										Animation animation) {
    		        								}

    		        								@Override
    		        								public void onAnimationRepeat(
    		        										Animation animation) {
    		        								}

    		        								@Override
    		        								public void onAnimationEnd(
    		        										Animation animation) {
    		        									mSerialsLayout
    		        											.setTouchable(true);
    		        								}
    		        							});
    		        							mSerialsLayout.setVisibility(View.VISIBLE);
    		        							mSerialsLayout.setAnimation(animation);
    		        						}
    		        						mSerialsListView.setDivider(null);
    		        						// 字母点击事件
    		        						mLetterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
    		        										@Override
    		        										public void onTouchingLetterChanged(
    		        												String s) {
    		        											if (overlayRunnable == null) {
    		        												overlayRunnable = new OverlayRunnable();
    		        											}
    		        											if (windowManager == null) {
    		        												initOverlay();
    		        											}
    		        											
    		        										}

    		        									});
    		        					    // Display type 0 is passed through to CityAdapter
    		        					    // unchanged.
    		        					    refreshView(all, 0);	
    		                			
    		                		}
    		                	}

    					}
    				});

		}

		// On failure only the dialog is closed, so the list stays without an adapter.
		@Override
		public void getFail() {
			// 如果偶尔某个接口失败则直接下掉loading
			dialog.dismiss();
		}

		// Stores the full city list in all; the next province tap replaces it with that province's
		// cities.
		@Override
		public void getComplete(ArrayList<WeiZhangCity.CityItem> cities) {
			dialog.dismiss();
			all = cities;
		}
	};
    
    /**
     * Taps on history entries in the province adapter skip the panel and go straight to jumpCity.
     */
    ClickCallback historyCallback = new ClickCallback() {
		@Override
		public void click(WeiZhangCity.CityItem item) {
			jumpCity(item);
		}
	};
    
    /**
     * 加载违章城市数据
     */
    private void initData() {
    	// Results come back through callback; the app version name is passed along with the
    	// request.
    	bitApp.getViolationcitiesCity().requestLoading(callback, WeizhangUtils.getVersionName(this));
    }

    /**
     * Adds an initially invisible TextView as its own application window, flagged not focusable
     * and not touchable so it never takes input from the list; onDestroy removes it.
     */
    private void initOverlay() {
            try {
                overlay = (TextView) inflater.inflate(
                        R.layout.component_overlay, null);
                overlay.setVisibility(View.INVISIBLE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);

                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(overlay, lp);
            } catch (Exception e) {
                e.printStackTrace();
                windowManager.removeView(overlay);
            }
    }

    /**
     * When run, hides the letter overlay if one has been created.
     */
    private class OverlayRunnable implements Runnable {
        @Override
        public void run() {
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The car record is re-read on each resume so the 502 path uses current data; without both car
     * extras mCarInfo stays null and 502 selections do nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCarDao == null) {
            mCarDao = new UserCarInfoDao(getApplicationContext());
        }
        if (!TextUtils.isEmpty(loc) && !TextUtils.isEmpty(number)) {
        	 mCarInfo = mCarDao.queryCarByNumber(loc, number);
        }
    }

    /**
     * Ignores the GPS placeholder row; any other row passes its city to jumpCity.
     */
    private void jump(WeizhangProvince provice, WeiZhangCity.CityItem item) {
        if (provice.name.equals("定位失败")) {
            return;
        } else {
            jumpCity(item);
        }
    }
    
    
    /**
     * Request 300 returns the city name as both city_traffic and city_name; 502 also needs the car
     * record; any other code does nothing and the screen stays open.
     */
    private void jumpCity(final WeiZhangCity.CityItem item) {
    	switch (getRequestCode()) {
		case 300:
			Intent intent = new Intent(SelectWeizhangProvinceActivity.this,
					CarSettingActivity.class);
			intent.putExtra("city_traffic", item.CityName);
			intent.putExtra("city_name", item.CityName);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case 502:
			Intent weizhangIntent = new Intent(SelectWeizhangProvinceActivity.this, WeizhangResultActivity.class);
			if (mCarInfo != null) {
				// If weizhangJump accepts the city and car, the car's traffic city is updated and
				// history saved before returning; otherwise car settings open with request 502 and
				// this screen closes.
				if (WeizhangUtils.weizhangJump(item, mCarInfo)) {
					mCarDao.updateCarOfTraffic(item.CityName, mCarInfo, item.EngName);
					saveHistory(mCarInfo.mCarLoc, mCarInfo.mCarNumber, item);
					weizhangIntent.putExtra("city_traffic", item.CityName);
					weizhangIntent.putExtra("city_name", item.CityName);
					weizhangIntent.putExtra("car_number",mCarInfo.mCarNumber);
					weizhangIntent.putExtra("car_loc", mCarInfo.mCarLoc);
					setResult(Activity.RESULT_OK, weizhangIntent);
					finish();
				} else {
					CarSettingActivity.launchFromWeizhang(SelectWeizhangProvinceActivity.this, 502, mCarInfo, item.CityName);
					finish();
				}
			}
			break;
		default:
			break;
		}
    }

    public void refreshView(final ArrayList<WeiZhangCity.CityItem> contentList, int displayType) {
        // A null or empty list leaves the panel's previous adapter in place.
        if (contentList == null || (contentList != null && contentList.size() <= 0)) {
            return;
        }
        mCityAdapter = new CityAdapter(SelectWeizhangProvinceActivity.this, contentList, displayType);
        mSerialsListView.setAdapter(mCityAdapter);
		// The province adapter is notified as well, so the province list redraws along with the
		// city panel.
		myAdatper.notifyDataSetChanged();
        mSerialsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Unlike jumpCity, this handler also serves request 500, and positions index
            	// contentList directly with no offset.
            	switch (getRequestCode()) {
				case 300:
					Intent intent = new Intent(SelectWeizhangProvinceActivity.this,
							CarSettingActivity.class);
					intent.putExtra("city_traffic", contentList.get(position).CityName);
					intent.putExtra("city_name", contentList.get(position).CityName);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				case 502:
					if (mCarInfo != null) {
						// The 502 result intent here targets CarSettingActivity, while jumpCity
						// uses WeizhangResultActivity for the same case.
						Intent weizhang = new Intent(SelectWeizhangProvinceActivity.this,
								CarSettingActivity.class);
						WeiZhangCity.CityItem item = contentList.get(position);
						if (WeizhangUtils.weizhangJump(item, mCarInfo)) {
							mCarDao.updateCarOfTraffic(item.CityName, mCarInfo, item.EngName);
							saveHistory(mCarInfo.mCarLoc, mCarInfo.mCarNumber, item);
							weizhang.putExtra("city_traffic", item.CityName);
							weizhang.putExtra("city_name", item.CityName);
							weizhang.putExtra("car_number",
									mCarInfo.mCarNumber);
							weizhang.putExtra("car_loc",
									mCarInfo.mCarLoc);
							setResult(Activity.RESULT_OK, weizhang);
							finish();
						} else {
							CarSettingActivity.launchFromWeizhang(
									SelectWeizhangProvinceActivity.this,
									502,
									mCarInfo, item.CityName);
							finish();
						}

					}
					break;
				case 500:
					Intent mainIntent = new Intent(SelectWeizhangProvinceActivity.this, MainActivity.class);
					mainIntent.putExtra("city_traffic", contentList.get(position).CityName);
					mainIntent.putExtra("city_name", contentList.get(position).CityName);
					setResult(Activity.RESULT_OK, mainIntent);
					finish();
					break;
				default:
					break;
				}
            }
        });
    }
    /**
     * 保存历史纪录
     */
    private void saveHistory(String loc, String carnumber, WeiZhangCity.CityItem myCity) {
    	// Only the city id, name and apikey are copied, and the date is stored as the current
    	// epoch milliseconds in text form.
    	HistoryCity historyCity = new HistoryCity();
		historyCity.CityID = myCity.CityID;
		historyCity.CityName = myCity.CityName;
		historyCity.apikey = myCity.apikey;
		long currentMills = System.currentTimeMillis();
		historyCity.date = String.valueOf(currentMills);
		// Lookup by car location, car number and city name decides between insert and update,
		// keeping one entry per car and city.
		HistoryCity hisCity = mDao.queryHistoryCity(loc, carnumber, myCity.CityName);
		historyCity.loc = loc;
		historyCity.carnumber = carnumber;
		if (hisCity == null) {
			mDao.insertHistoryCity(historyCity);
		} else {
			mDao.updateHistory(historyCity);
		}
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed if still showing so no dialog window outlives the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Removes the overlay window added by initOverlay.
        windowManager.removeView(overlay);
        super.onDestroy();
    }
}
