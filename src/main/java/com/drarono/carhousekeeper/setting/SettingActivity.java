/*
 * Settings screen that shows the login header, the cars stored on the device, the last sync time,
 * and starts a full sync. initView loads cars through UserCarInfoDao into mUserCarList, the same
 * list the adapter shows and onItemClick indexes, and onResume refreshes the header, list and sync
 * time each time the screen returns. A sync runs as a chain: MyDownloadCarInfoBack replaces the
 * synced cars, then SyncUserExpense uploads pending expenses, and UserExpenseDownloadCallback
 * calls it again so a download follows. Both callbacks end either in handlerSyncErr or in
 * dismissing syncPb, the shared progress dialog.
 */
package com.drarono.carhousekeeper.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.CarSettingActivity;
import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.activity.UserFragmentActivity;
import com.drarono.carhousekeeper.activity.UserInfoActivity;
import com.drarono.carhousekeeper.controller.AccountController;
import com.drarono.carhousekeeper.controller.GetViolationcitiesCityController;
import com.drarono.carhousekeeper.controller.SyncController;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.UserExpenseDao;
import com.drarono.carhousekeeper.db.model.BbsUserModel;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.interfaces.DefaultHttpCallback;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;
import com.drarono.carhousekeeper.model.SyncUserExpense;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.model.WeizhangProvince;
import com.drarono.carhousekeeper.setting.adapter.HouseKeeperNoticeAdapter;
import com.drarono.carhousekeeper.util.DateUtils;
import com.drarono.carhousekeeper.util.ExpenseTools;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.SyncUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;
import com.drarono.carhousekeeper.util.WeizhangUtils;
import com.drarono.carhousekeeper.widget.HouseKeeperListView;
import com.drarono.carhousekeeper.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and as the item listener for the car list.
 */
public class SettingActivity extends BaseActivity implements
		View.OnClickListener , AdapterView.OnItemClickListener{

	private ImageView				mUserDefaultIV;
	private View					syncBtn;
	private TextView				syncTime;
	private SyncUtils				syncTool;
	private UserCarInfoDao			mUserCarInfoDao;
	private ProgressDialog			syncPb;
	private HouseKeeperListView 	mListView;
	private RelativeLayout			mAddCarLayout;
	private HouseKeeperNoticeAdapter	mAdapter;
	private ArrayList<UserCarInfo> 	mUserCarList;
	private UserExpenseDao			mExpenseDao;
	private KeeperApp				bitApp = KeeperApp.getInstance();
	private TextView				loginTitle;
	private TitleView 				mTitleView;
	private View.OnClickListener	mBackClickListener;
	private ImageView				mUserPhoto;
	private TextView 				mLoginTv;
	/**
	 * syncTool is created here because the sync button handler passes it the callback and dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		syncTool = new SyncUtils(this);
		initView();
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initView() {
		findViewById(R.id.setting_application_bt)
		.setOnClickListener(this);

		findViewById(R.id.setting_login_rl).setOnClickListener(this);
		mListView = (HouseKeeperListView) findViewById(R.id.setting_housekeeper_notice_list);
		mLoginTv = (TextView)findViewById(R.id.more_login_tv);
		mAddCarLayout = (RelativeLayout) findViewById(R.id.setting_add_car_bt);
		syncBtn = findViewById(R.id.setting_synchronous_bt);
		syncTime = (TextView) findViewById(R.id.tv_sync_time);
		loginTitle = (TextView) findViewById(R.id.setting_login_title);
		mUserPhoto = (ImageView)findViewById(R.id.iv_user_photo);
		mUserDefaultIV = (ImageView) findViewById(R.id.iv_user_photo_default);
		mUserCarInfoDao=new UserCarInfoDao(getApplicationContext());
		
		setSyncTime();
		syncBtn.setOnClickListener(this);
		mUserCarInfoDao = new UserCarInfoDao(getApplicationContext());
		mExpenseDao = new UserExpenseDao(getApplicationContext());
		// mUserCarInfoDao must exist before this call, since getLocalUserCarInfo reads from it.
		mUserCarList = getLocalUserCarInfo();
		// With no cars the adapter stays null and only the add-car entry shows; updateAdapter
		// creates the adapter later if cars appear.
		if(mUserCarList.size() > 0){
			// The adapter gets the mUserCarList object itself, so later clear and addAll calls on
			// that list change what it displays.
			mAdapter = new HouseKeeperNoticeAdapter(mUserCarList,getApplicationContext());
			mListView.setAdapter(mAdapter);
			mAddCarLayout.setVisibility(View.GONE);
			mListView.setOnItemClickListener(this);
		}else{
			mAddCarLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		mAddCarLayout.setOnClickListener(this);
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
		mTitleView.setCenterTitieText("设置");
		mBackClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				performBackAction();
			}
		};
		mTitleView.setLeftImgBtnClickEvent(mBackClickListener);

		// The dialog cannot be cancelled by the user; it closes only through handlerSyncErr or the
		// expense callback's success path.
		syncPb = new ProgressDialog(mContext);
		syncPb.setMessage(mContext.getResources().getString(
				R.string.start_sync));
		syncPb.setCancelable(false);
	}

	/**
	 * 设置上一次同步数据的时间
	 * 
	 */
	private void setSyncTime() {
		// A null or empty stored time means no sync has finished yet, so the "not synced" text is
		// shown.
		String str = UserInfoPreferenceUtils.getLastSyncTime();
		if (!TextUtils.isEmpty(str)) {
			syncTime.setText("上次同步时间:".concat(str));
		} else {
			syncTime.setText("您还未同步!");
		}
	}
	
	/**
	 * 获得当前账号下所有添加的车
	 * 
	 * @return 车信息类
	 */
	private ArrayList<UserCarInfo> getLocalUserCarInfo() {
		ArrayList<UserCarInfo> mCar = mUserCarInfoDao.queryAllCarInfo();
		return mCar;
	}
	
	/**
	 * 重新计算listview的高度
	 * 
	 * @param listView
	 *            要修改的listview
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Sums each row's measured height with an unspecified measure, then adds one divider
		// between each pair of rows; for example three 100px rows and a 2px divider give 300 + 2*2
		// = 304. Any adapter other than HouseKeeperNoticeAdapter makes the cast throw.
		HouseKeeperNoticeAdapter listAdapter = (HouseKeeperNoticeAdapter) listView
				.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.setting_login_rl:
			MobclickAgent.onEvent(this, "set-account-click");
			// Logged-out users go to the login screen with "fromintent" set to "login"; logged-in
			// users open their profile.
			if (!ToolBox.isLogin()) {
				MobclickAgent.onEvent(this, "set-account-register-sub");
				Intent loginIntent = new Intent(this, UserFragmentActivity.class);
				loginIntent.putExtra("fromintent","login");
				startActivity(loginIntent);
			}else {
				Intent userinfo = new Intent(this, UserInfoActivity.class);
				startActivity(userinfo);
			}
			break;

		case R.id.setting_add_car_bt:
			// Opens car setup with request code 600, the same code performBackAction checks, and
			// swaps in the up-slide animation for this transition.
			disableInAnim();
			startActivityForResult(CarSettingActivity.class,600);
			overridePendingTransition(R.anim.inup, R.anim.outup);
			setInAnim();
			break;
		
		case R.id.setting_synchronous_bt:
			// Ignores a rapid repeat tap so a second sync does not start on top of the first.
			if (!ToolBox.isFastDoubleClick()) {
				MobclickAgent.onEvent(this, "set-sync-click");
				if (ToolBox.isLogin()){
					syncTool.autoSyncInfos(new MyDownloadCarInfoBack(), syncPb);
				}else{
					// A sync needs a login, so a logged-out user is sent to the login screen with
					// layout type 1 instead.
					Intent mLoginIntent = new Intent(this,
							UserFragmentActivity.class);
					mLoginIntent.putExtra("user_layout_type", 1);
					startActivity(mLoginIntent);
				}
			}
			break;
			
		case R.id.setting_application_bt:
			startActivity(ApplicationSettingActivity.class);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Left empty: the car list is reloaded in onResume through updateAdapter after any returning
	 * activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	/**
	 * Type 1 draws the logged-in header with name and avatar, type 2 the logged-out placeholder;
	 * other values change nothing.
	 */
	private void updateView(int type){
		switch (type) {
		case 1:
			String username = UserInfoPreferenceUtils.getUserName();
			String useravator = UserInfoPreferenceUtils.getUserImage();
			mLoginTv.setText(username);
			mUserPhoto.setVisibility(View.VISIBLE);
			// An empty stored avatar URL falls back to the bundled default image instead of a
			// network load.
			if(TextUtils.isEmpty(useravator)){
				mUserPhoto.setImageResource(R.drawable.bg_defuat_user_image);
			}else{
				KeeperApp.getInstance().getBitmapManager().display(mUserPhoto, useravator);
			}
			mUserDefaultIV.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mUserDefaultIV.setVisibility(View.VISIBLE);
			mLoginTv.setText(R.string.setting_login_name);
			mUserPhoto.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	/**
	 * All three callbacks are empty, so this only asks the city controller to load, passing the
	 * version name from WeizhangUtils.
	 */
	private void getCity(){
		bitApp.getViolationcitiesCity().requestLoading(new GetViolationcitiesCityController.GetCityCallback() {

			@Override
			public void getFail() {}

			@Override
			public void getComplete(ArrayList<WeiZhangCity.CityItem> entity) {}

			@Override
			public void getLocalEntity(ArrayList<WeizhangProvince> list) {}
		}, WeizhangUtils.getVersionName(this));
	}
	/**
	 * 界面自适应改变
	 */
	private void updateAdapter(){
		// Refilling the same list keeps the adapter's reference valid, so notifyDataSetChanged is
		// enough when the adapter already exists.
		mUserCarList.clear();
		mUserCarList.addAll(getLocalUserCarInfo());
		if(mUserCarList.size() > 0){
			// The adapter is null only if the screen first opened with no cars.
			if(mAdapter != null){
				mAddCarLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}else{
				mAdapter = new HouseKeeperNoticeAdapter(mUserCarList,getApplicationContext());
				mListView.setAdapter(mAdapter);
				mAddCarLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListView.setOnItemClickListener(this);
			}
		}else{
			mAddCarLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Uploads pending expenses first; once the upload callback marks them synced and calls this
	 * again, the pending list is empty and a download runs.
	 */
	private void SyncUserExpense() {
		ArrayList<UserExpense> list = mExpenseDao.queryNotUploadExpense();
		if (ListUtils.isEmpty(list))
			SyncController.downloadUserExpense(new UserExpenseDownloadCallback());
		else
			uploadUserCarInfo(list);
	}

	/**
	 * When logged out this returns without starting a request or calling any callback; an
	 * exception or missing network goes to handlerSyncErr.
	 */
	private void uploadUserCarInfo(ArrayList<UserExpense> addList) {
		try {
			if (ToolBox.isLogin()) {
				if (NetworkUtils.isNetworkAvailable(this)) {
					SyncController.uploadUserExpense(addList,
							new UserExpenseDownloadCallback(), 0);
				} else {
					handlerSyncErr();
				}
			}
		} catch (Exception e) {
			handlerSyncErr();
		}
	}
	/**
	 * The dialog is dismissed only if it is showing, but the failure toast always appears.
	 */
	private void handlerSyncErr() {
		if (syncPb != null && syncPb.isShowing())
			syncPb.dismiss();
		ToastUtils.showMessage(mContext, R.string.sync_fail);
	}
	@Override
	public void onBackPressed() {
		performBackAction();
	}
	@Override
    protected void onResume() {
        super.onResume();
        // Login state and the car list can change in other screens, so the header and list are
        // rebuilt on every resume.
        if(ToolBox.isLogin()) 
        {
        	updateView(1);
			String userImage = UserInfoPreferenceUtils.getUserImage();//当用户已存在头像则不需再同步
			// Fetches the profile only when no avatar is stored; DataCallBack then redraws the
			// header.
			if(TextUtils.isEmpty(userImage)){
				AccountController.getUserInfo(this,new DataCallBack(),UserInfoPreferenceUtils.getUserToken());
			}
        }else{
        	updateView(2);
        }
        updateAdapter();
        setSyncTime();
    }
	private void performBackAction(){
		Intent mIntent = null;
		// A request code of 600 tells MainActivity to "update"; any other code sends "expense".
		// Both paths restart MainActivity and finish this screen.
		if(getRequestCode() == 600){
			mIntent = new Intent(SettingActivity.this,MainActivity.class);
			mIntent.putExtra("weizhang_update", "update");
		}else{
			mIntent = new Intent(SettingActivity.this,MainActivity.class);
			mIntent.putExtra("weizhang_update", "expense");
		}
		startActivity(mIntent);
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position matches mUserCarList because the adapter is built on that same list.
		UserCarInfo item = mUserCarList.get(position);
		if(item != null){
			Intent mIntent = new Intent(this, HouseKeeperNoticeActivity.class);
			Bundle bundle = new Bundle();
			// The car is wrapped in a Bundle under "user_info", and that Bundle is put under
			// "car_info".
			bundle.putSerializable("user_info", item);
			mIntent.putExtra("car_info", bundle);
			startActivity(mIntent);
		}
	}
	
	/**
	 * A null profile leaves the header unchanged; otherwise the header is redrawn for the current
	 * login state.
	 */
	class DataCallBack extends DefaultHttpCallback<BbsUserModel> {
		@Override
		public void onReceive(BbsUserModel result, int arg1) {
			if (result != null) {
				if (ToolBox.isLogin()) {
					updateView(1);
				} else {
					updateView(2);
				}
			} 
		}
	}
	private class UserExpenseDownloadCallback implements
			HttpCallBack<List<SyncUserExpense>> {

		@Override
		public void onException(Exception exception) {
			handlerSyncErr();
		}

		@Override
		public void onReceive(List<SyncUserExpense> result, int state) {
			// Only a first element with status 2 counts as success; an empty result or any other
			// status ends the chain with an error.
			if (ListUtils.isEmpty(result) || result.get(0).getStatus() != 2) {
				handlerSyncErr();
				return;
			}

			SyncUserExpense sync = result.get(0);

			syncPb.dismiss();
			ToastUtils.showMessage(mContext, R.string.sync_success);
			// After an upload ("user.carfee.add") all local expenses are marked synced and
			// SyncUserExpense runs again, which now downloads.
			if (sync.getMethod().equals("user.carfee.add")) {
				mExpenseDao.setAllSyncFlagSyncd();
				SyncUserExpense();
			} else if (sync.getMethod().equals("user.carfee.get")&& result.size() > 0) {
				// A download ("user.carfee.get") replaces the whole local expense table; an empty
				// converted list leaves it empty.
				List<UserExpense> list = ExpenseTools.changeExpense(result);
				mExpenseDao.deleteAll();
				if (list.size() > 0)
					mExpenseDao.insert(list);
			}
		}
	}
	
	/**
	 * 下载所有车俩信息回调
	 */
	public class MyDownloadCarInfoBack implements
			HttpCallBack<List<UserCarInfo>> {

		@Override
		public void onException(Exception exception) {
			handlerSyncErr();
		}

		@Override
		public void onReceive(List<UserCarInfo> result, int state) {
			// Same rule as the expense callback: status 2 on the first element means success.
			if (ListUtils.isEmpty(result) || result.get(0).getStatus() != 2) {
				handlerSyncErr();
				return;
			}

			// Removes only cars already flagged as synced, then inserts the server's list.
			mUserCarInfoDao.deleteCarByFlagSynced();
			mUserCarInfoDao.insertCarInfo(result);
			mUserCarInfoDao.setWeizhangCount();

			// The new sync time is saved and shown before the car list is refreshed.
			UserInfoPreferenceUtils.setLastSyncTime(DateUtils.getDate());
			setSyncTime();
			mUserCarInfoDao.setAllSyncFlagSyncd();

			updateAdapter();

			// Expense sync, city loading and notice sync start only after the cars are stored.
			SyncUserExpense(); // 开始同步费用数据
			getCity();
			ExpenseTools.syncHouseKeeperNotice(result,SettingActivity.this);
		}
	}
}
