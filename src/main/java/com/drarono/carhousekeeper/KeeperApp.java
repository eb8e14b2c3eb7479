/*
 * Application subclass that starts when the process does, records itself as a static singleton and
 * initializes shared services in a fixed order: context utilities, an image cache, preferences,
 * screen metrics, the map engine, location, the request queue, a video cloud SDK and the speech
 * login. Activities reach it through getInstance() and get lazily created controllers, each kept
 * as a single instance for the life of the process. The location listener matches the located city
 * against a bundled city list and writes the match to preferences only if no city_id is stored
 * yet. The map listener keeps m_bKeyRight in step with the permission result.
 */
package com.drarono.carhousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.letvcloud.LetvCloud;
import com.drarono.carhousekeeper.controller.GetLimitController;
import com.drarono.carhousekeeper.controller.GetNewsHelper;
import com.drarono.carhousekeeper.controller.GetNewsItemHelper;
import com.drarono.carhousekeeper.controller.GetVideoController;
import com.drarono.carhousekeeper.controller.GetViolationcitiesCityController;
import com.drarono.carhousekeeper.controller.WeiZhangController;
import com.drarono.carhousekeeper.data.RequestManager;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.localres.ReadCity;
import com.drarono.carhousekeeper.model.City;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.template.commonlib.utils.ContextUtils;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapCommonUtils;

public class KeeperApp extends FrontiaApplication {

	/**
	 * Name of the disk cache subfolder that initBitmapManager passes to the image cache.
	 */
	public static final String CACHE_FOLDER_NAME = "autoeasy";
	/**
	 * Built from the external storage root when the class loads, so it reflects the storage path
	 * at that moment.
	 */
	public static final String MAIN_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/taoche";

	/** 拍照 */
	public final static String PHOTO_PATH = "photo";

	/**
	 * Filled by initDisplayParams during onCreate, and zero until then.
	 */
	public static int screenWidth;// 屏幕宽度
	public static int screenHeight;// 屏幕高度

	/**
	 * Set at the start of onCreate, so getInstance() returns null before the application has been
	 * created.
	 */
	private static KeeperApp mInstance = null;

	private static DisplayMetrics displayParams;

	private FinalBitmap bitmapManager;// 图片加载缓存
	private Intent intent;
	private GetNewsHelper newsHelper;// 新闻获取
	private GetNewsItemHelper niHelper;// 新闻获取
	private GetVideoController gvController;// 视频
	private GetLimitController liController;// 限行处理controller
	private WeiZhangController wzController;// 违章查询
	private GetViolationcitiesCityController wzcController;// 违章查询出发城市

	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;

	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that later steps, such as initVolley and the map permission callback,
		// can reach the app through mInstance or getInstance().
		mInstance = this;
		ContextUtils.initApplication(this);
		initBitmapManager();
		// Preferences must be ready before location starts, because the location callback reads
		// and writes them.
		PreferenceTool.initialize(this);
		initDisplayParams();
		initBaiDuMapEngineManager();
		initBaiDuLocation();
		initVolley();
		LetvCloud.init(getApplicationContext(),
				"YOUR_LETV_PUBLIC_KEY", "YOUR_LETV_ACCESS_KEY");
		// Logs in with the app id from resources and reports the outcome to listener, which only
		// shows a toast on failure.
		SpeechUser.getUser().login(this, null, null,
				"appid=" + getString(R.string.app_id), listener);
	}

	private void initVolley() {
		RequestManager.init(mInstance);
	}

	private void initBitmapManager() {
		File cacheDir = BitmapCommonUtils.getDiskCacheDir(this, CACHE_FOLDER_NAME);
		String cachePath = cacheDir.getAbsolutePath();
		// The fourth argument works out to 50 * 1024 * 1024 = 52,428,800 bytes.
		bitmapManager = FinalBitmap.create(this, cachePath, 0.5f,
				50 * 1024 * 1024, 10);
		// The same drawable is shown while an image loads and when loading fails.
		bitmapManager.configLoadfailImage(R.drawable.default_image);
		bitmapManager.configLoadingImage(R.drawable.default_image);
	}

	public FinalBitmap getBitmapManager() {
		return bitmapManager;
	}

	/**
	 * Returns whatever was last passed to setIntent, or null if nothing has been stored.
	 */
	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	/**
	 * 作为整个应用的外部接口
	 */
	public static KeeperApp getInstance() {
		return mInstance;
	}

	/**
	 * 获取新闻调取实例
	 */
	public GetNewsHelper getNewsHelper() {
		// Created on the first call and reused afterwards, and each helper gets this application
		// as its context.
		if (newsHelper == null) {
			newsHelper = new GetNewsHelper(this);
		}
		return newsHelper;
	}

	/**
	 * 获取新闻调取实例
	 */
	public GetNewsItemHelper getWebNewsHelper() {
		if (niHelper == null) {
			niHelper = new GetNewsItemHelper(this);
		}
		return niHelper;
	}

	/**
	 * 获取视频
	 */
	public GetVideoController getBitautoVideo() {

		if (gvController == null) {
			gvController = new GetVideoController(this);
		}
		return gvController;
	}

	/**
	 * 获取限行
	 */
	public GetLimitController getLimitController() {

		if (liController == null) {
			liController = new GetLimitController(this);
		}
		return liController;
	}

	/**
	 * The arguments only matter on the first call: later calls return the existing controller
	 * unchanged, whatever car and city_id are passed.
	 */
	public WeiZhangController getWeiZhangController(UserCarInfo Carinfo,
			String city_id) {
		if (wzController == null) {
			wzController = new WeiZhangController(city_id, Carinfo, this);
		}
		return wzController;
	}

	public GetViolationcitiesCityController getViolationcitiesCity() {

		if (wzcController == null) {
			wzcController = new GetViolationcitiesCityController(this);
		}
		return wzcController;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void initBaiDuMapEngineManager() {

		// An existing manager is reused, but init runs again each time this method is called.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(this);
		}

		// A false return from init shows a long toast and leaves mBMapManager set.
		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(KeeperApp.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化百度定位SDK
	 */
	private void initBaiDuLocation() {
		mLocationClient = new LocationClient(this);

		mMyLocationListener = new MyLocationListener();
		// The listener is registered before the options are set and before start, so the first fix
		// reaches MyLocationListener.
		mLocationClient.registerLocationListener(mMyLocationListener);
		setLocationOption();

		// Location only starts if a network is available while onCreate runs; otherwise the client
		// is created but not started.
		if (NetworkUtils.isNetworkAvailable()) {
			mLocationClient.start();
		}

	}

	/***
	 * 设置定位参数
	 */
	private void setLocationOption() {
		try {
			LocationClientOption option = new LocationClientOption();
			// The address is requested so that the callback's getCity() can return a city name.
			option.setIsNeedAddress(true);
			option.setPriority(2);
			option.disableCache(true);// 禁止启用缓存定位
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			mLocationClient.setLocOption(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 百度定位的回调
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Null locations and empty city names are ignored, so nothing is saved.
			if (location != null) {
				String city = location.getCity();
				if (!TextUtils.isEmpty(city)) {
					String cityid = null;
					String cityname = null;
					ArrayList<City> cityList = ReadCity.returnAllCities();// 城市列表
					int len = cityList.size();
					// A linear scan that stops at the first list city whose name is a substring of
					// the located city: for example, a located "北京市" matches a list entry named
					// "北京".
					for (int i = 0; i < len; i++) {
						City mcity = cityList.get(i);
						if (city.contains(mcity.getCityName())) {
							cityid = mcity.getCityID();
							cityname = mcity.getCityName();
							break;
						}
					}
					// 仅在用户尚未选择城市时保存定位到的城市
					if (cityid != null
							&& !PreferenceTool.contains("city_id")) {
						// The name is written together with the id, so both keys come from the
						// same list entry.
						PreferenceTool.put("city_id", cityid);
						PreferenceTool.put("city_name", cityname);
					}
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation loction) {
		}
	}

	/**
	 * Static, so it holds no outer instance and reaches the app through getInstance().
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Shows the network error toast for every error code, because iError is not inspected.
			ToastUtils.showNetErr();
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Any non-zero code clears m_bKeyRight and shows a toast, and a code of 0 sets the
			// flag back to true.
			if (iError != 0) {
				ToastUtils.showShort("百度地图输入正确的授权key");
				KeeperApp.getInstance().m_bKeyRight = false;
			} else {
				KeeperApp.getInstance().m_bKeyRight = true;
			}
		}

	}

	/**
	 * Only onCompleted acts: a non-null error means the login failed and shows a short toast.
	 */
	private SpeechListener listener = new SpeechListener() {
		public void onEvent(int arg0, Bundle arg1) {
		}

		public void onData(byte[] arg0) {
		}

		public void onCompleted(SpeechError arg0) {
			if (arg0 != null) {
				ToastUtils.showShort(R.string.text_login_fail);
			}
		}

	};

	private void initDisplayParams() {
		// Read from the application's resources, so the values are in pixels for the current
		// configuration.
		displayParams = getResources().getDisplayMetrics();
		screenWidth = displayParams.widthPixels;
		screenHeight = displayParams.heightPixels;
	}

	/**
	 * Null until onCreate has run initDisplayParams.
	 */
	public static DisplayMetrics getDisplayParams() {
		return displayParams;
	}

}
