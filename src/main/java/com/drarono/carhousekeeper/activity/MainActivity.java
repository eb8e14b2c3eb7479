/*
 * Runs the home screen. It shows a calendar strip, a three-day weather panel, fuel prices and the
 * today/tomorrow restriction numbers, plus a pager with one page per saved car and, while there
 * are fewer than ten cars, a trailing add-car page. onCreate binds views into small holder classes
 * before starting any request, because the request callbacks write straight into those holders.
 * Pulling down reloads weather and fuel and runs a violation query for the selected car, sometimes
 * through a captcha dialog; the results reach updateView through myHandler. The selected page is
 * stored in the "index" preference, and isRefreshing stops weather/fuel requests from overlapping.
 */
package com.drarono.carhousekeeper.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.controller.GetLimitController;
import com.drarono.carhousekeeper.controller.MainController;
import com.drarono.carhousekeeper.controller.SyncController;
import com.drarono.carhousekeeper.controller.WeiZhangController;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.UserExpenseDao;
import com.drarono.carhousekeeper.dao.WeizhangCityDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.expense.EditExpenseActivity;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;
import com.drarono.carhousekeeper.interfaces.IndenfyingCodeCallback;
import com.drarono.carhousekeeper.model.FulePrice;
import com.drarono.carhousekeeper.model.IdentifyingCode;
import com.drarono.carhousekeeper.model.LimitModel;
import com.drarono.carhousekeeper.model.NewWeizhangResult;
import com.drarono.carhousekeeper.model.SyncUserExpense;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.model.UserWeizhangResult;
import com.drarono.carhousekeeper.model.WeatherInfos;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshBase;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshScrollView;
import com.drarono.carhousekeeper.push.PushUtils;
import com.drarono.carhousekeeper.receiver.AlarmReceiver;
import com.drarono.carhousekeeper.receiver.LimitReceiver;
import com.drarono.carhousekeeper.setting.SettingActivity;
import com.drarono.carhousekeeper.util.DateUtils;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.SyncUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.widget.AddCarInfoView;
import com.drarono.carhousekeeper.widget.DeliverPressLinearLayout;
import com.drarono.carhousekeeper.widget.SelectPageViewListener;
import com.drarono.carhousekeeper.widget.WeizhangIdenfyingCodeDialog;
import com.drarono.carhousekeeper.yongche.YongcheFragmentActivity;
import com.drarono.template.base.controller.UpdateViewCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 首页
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener,
        com.drarono.carhousekeeper.pulltorefresh.PullToRefreshBase.OnRefreshListener<ScrollView> {

    private static boolean isFreshFlag = true;
    /**
     * 日历相关组件
     */
    class CalenderView {
        TextView cityTv;
        TextView weekTv;
        TextView dateTv;
    }

    /**
     * 天气相关组件
     */
    class WeatherView {
        /* 今日天气美容洗车情况 */
        TextView washCar;

        /* 今日天气 */
        ImageView todayIv;
        TextView todayTv;

        /* 明日天气 */
        ImageView tomorrowIv;
        TextView tomorrowTv;

        /* 后日天气 */
        ImageView afterTomorrowIv;
        TextView afterTomorrowTv;
    }

    /**
     * 限行相关的组件
     */
    class LimitView {
        static final int STATE_TODAY = 0;
        static final int STATE_TOMORROW = 1;
        int state = STATE_TODAY;

        RelativeLayout limitLayout;
        RelativeLayout hLimitLayout;
        /* 今日限行状态 */
        TextView descTv;
        TextView firstNumTv;
        TextView secondNumTv;
        /* 明日限行状态 */
        TextView firstNumTom;
        TextView secondNumTom;

        ViewGroup limitFrame;
        ViewGroup unLimitLayout;
    }

    /**
     * 油价相关的组件
     */
    class FuelPriceView {
        TextView label;
        TextView labelPrice93;
        TextView labelPrice97;
        /** 横屏的 */
        TextView labelPrice93Heng;
        TextView labelPrice97Heng;
        TextView price93;
        TextView price93Heng;
        TextView price97;
        TextView price97Heng;
    }

    /**
     * Pager position most recently reported by pagerListener. onRefresh queries violations for
     * this car, and it is sent as "car_index" when adding an expense.
     */
    private int mIndex = 0;

    private WeatherView mWeatherView;

    private LimitView mLimitView;

    private FuelPriceView mFuelPriceView;

    private CalenderView mCalenderView;

    private NoticeView mNoticeView;

    /**
     * Image passed to the bitmap manager with each weather icon in refreshWeatherView. It is
     * decoded in onCreate after refresh() has already been started.
     */
    private Bitmap mErrorBitmap;

    private UserCarInfoDao mUserCarInfoDao;
    private MainController mainController;

    private TextView mAddExpense;

    private WeizhangCityDao mDao;

    /**
     * City id the weather, fuel and restriction data were last loaded for. onResume compares it
     * with the stored "city_id" to decide whether to reload.
     */
    private String mLastCityId;

    private String[] mDaysOfWeek;
    private Resources resource;

    /** 加载过度的ProgressDialog */
    private ProgressDialog dialog = null;
    /** 把手的layout */
    DeliverPressLinearLayout deliverView = null;

    /**
     * Page views handed to mAddCarInfoView. initUserInfo only appends, so any rebuild must clear
     * this list first, as updateView does.
     */
    private ArrayList<View> lists = new ArrayList<View>();
    private AddCarInfoView mAddCarInfoView;
    private PullToRefreshScrollView mRefreshableView;

    LayoutInflater li;
    RelativeLayout layout;
    UserExpenseDao mExpenseDao;
    List<UserExpense> mExpenseList;
    SyncUtils syncTool;
    private LayoutInflater mInflater;
    ArrayList<UserCarInfo> mCar = new ArrayList<UserCarInfo>();
    /**
     * City entry and car of the violation query in progress. They are kept here because the
     * captcha callback (myCallback) must call getData later with the same pair.
     */
    WeiZhangCity.CityItem mCity;
    UserCarInfo weizhangInfo;
    public static int countFen = 0, countMoney = 0;
    private WeizhangIdenfyingCodeDialog mCodeDialog;
    int engine_length, body_length;

    /**
     * Receives page changes from the pager. dispatchMessage runs changeHandler.handleMessage right
     * away on the calling thread instead of queuing the message.
     */
    private SelectPageViewListener pagerListener = new SelectPageViewListener(){
        @Override
        public void setSeletPage(int args) {
            Message message = new Message();
            mIndex = args;
            message.arg1=args;
            changeHandler.dispatchMessage(message);
        }
    };
    /**
     * 选中变化
     */
    Handler changeHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            int tag = msg.arg1;
            // A page index equal to the car count is the add-car page at the end, so the
            // add-expense button is hidden there. For example, with 3 cars, pages 0-2 show it and
            // page 3 hides it.
            if (mCar.size() == tag) {
                mAddExpense.setVisibility(View.GONE);
            } else {
                mAddExpense.setVisibility(View.VISIBLE);
            }
            // The saved index is read back by myHandler, onResume and onNewIntent to choose which
            // page updateView restores.
            PreferenceTool.put("index", tag);
            PreferenceTool.commit();
        }
    };

    /**
     * 获取验证码 回调
     */
    Handler myIdHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 2 carries the captcha data posted by getIdentifyingCode's callback, which
                // may run off the main thread. This moves dialog creation onto this handler.
                case 2:
                    String url = (String) msg.obj;
                    showIdentifyingCode(url);
                    break;
            }
        }
    };

    private IndenfyingCodeCallback myCallback = new IndenfyingCodeCallback() {

        @Override
        public void getFail(String error) {
            mCodeDialog.dismiss();
            Message msg = new Message();
            msg.obj = error;
            // 网络连接错误
            msg.what = 0;
            myHandler.sendMessage(msg);
        }

        @Override
        public void getComplete(String[] data, String ed) {
            mCodeDialog.dismiss();
            getData(weizhangInfo, mCity, ed, data[0], mCity.support);
            dialog.show();
        }
    };
    /**
     * 捕获 下载返回值
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int tag = msg.what;
            // Index of the page last selected, taken from preferences so the pager keeps its
            // position after updateView rebuilds the pages.
            int index = PreferenceTool.get("index", 0);
            mRefreshableView.onRefreshComplete();
            switch (tag) {
                case 0:
                    dialog.dismiss();
                    updateView(index);
                    String error = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "查询成功",
                            Toast.LENGTH_SHORT).show();
                    updateView(index);
                    break;
                case 2:
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "查询成功",
                            Toast.LENGTH_SHORT).show();
                    updateView(index);
                    break;
                case 3:
                    // Code 3 checks for null because it can be sent while no query dialog has been
                    // shown. Codes 0 to 2 are only sent after commitWeizhang has created the
                    // dialog.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    mRefreshableView.onRefreshComplete();
                    Toast.makeText(getApplicationContext(), "网络好像有问题", 0)
                            .show();
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private boolean isRefreshing;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Toast.makeText(mContext,R.string.pull_to_refresh_refreshing_label,Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        resource = getResources();
        mDaysOfWeek = resource.getStringArray(R.array.week_cn);
        mUserCarInfoDao = new UserCarInfoDao(mContext);
        mainController = new MainController();
        mDao = new WeizhangCityDao(mContext);
        mExpenseDao = new UserExpenseDao(mContext);
        syncTool = new SyncUtils(mContext);
        // The views must be bound before refresh() and getLimit(), because their callbacks write
        // into mCalenderView, mWeatherView, mFuelPriceView and mLimitView.
        initView();
        // 刷新
        refresh();
        // 限行
        getLimit();
        // 刷新日历
        refreshCalendarView();
        // 检查更新
        checkUpdate();
        mErrorBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.weather_error);
        // Read after refresh() has been started. Until a later change is seen in onResume, this
        // records the city that onCreate's requests used.
        mLastCityId = PreferenceTool.get("city_id", "201");
        // The violation notice stays visible only on the first launch, and the flag is turned off
        // at once. On later launches it is hidden straight away, which also stops
        // dispatchTouchEvent from swallowing touches.
        if (PreferenceTool.get("weizhang_notice", true)) {
            // 第一次出现违章提示，保留显示
            PreferenceTool.put("weizhang_notice", false);
            PreferenceTool.commit();
        } else {
            dismissWeizhangNotice();
        }
        // 设置 开启通知
        setNotification();
        PushUtils.startPush(mContext);
        uploadUserCarInfo();
        syncTool.deleteUserCar();
        syncTool.uploadCarinfos();

        MobclickAgent.setDebugMode(true);
        FeedbackAgent agent = new FeedbackAgent(mContext);
        agent.sync();

        MobclickAgent.updateOnlineConfig(mContext);
    }

    /**
     * Sends every locally stored expense, but only when logged in and the network is up. Any
     * exception is printed and dropped, so a failed upload never breaks onCreate or updateView.
     */
    private void uploadUserCarInfo(){
        try{
            if (ToolBox.isLogin() && NetworkUtils.isNetworkAvailable(this)) {
                SyncController.uploadUserExpense(mExpenseDao.queryAll(), new ExpenseUpdateCallback(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /* 隐藏违章提示 */
    private void dismissWeizhangNotice() {
        // Clearing enabled is what makes dispatchTouchEvent and onTouchEvent pass touches through
        // again. Hiding the four views only handles the look.
        mNoticeView.enabled = false;
        mNoticeView.noticeArrow.setVisibility(View.GONE);
        mNoticeView.noticeBg.setVisibility(View.GONE);
        mNoticeView.noticeDesc.setVisibility(View.GONE);
        mNoticeView.noticeLight.setVisibility(View.GONE);
    }

    private void refreshCalendarView() {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        mCalenderView.cityTv.setText(PreferenceTool.get("city_name", "北京"));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day - 1 indexes mDaysOfWeek from 0.
        // The array needs at least seven entries in Sunday-first order; for example, Wednesday is
        // 4 and shows entry 3.
        int day = c.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        mCalenderView.weekTv.setText(mDaysOfWeek[day - 1]);
        mCalenderView.dateTv.setText(df.format(c.getTime()));
    }

    private void checkUpdate() {
        long now = System.currentTimeMillis();
        long last = PreferenceTool.get("last_check_update", 0L);
        // One week in milliseconds is 1000*60*60*24*7 = 604,800,000, which still fits in an int.
        // The first check happens when the stored time is the default 0.
        if (now - last >= (1000 * 60 * 60 * 24 * 7)) {
            // Allows the update check over any network, not only Wi-Fi. The timestamp is saved as
            // soon as the check starts, whatever the result, so the next check comes a week later.
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(this);
            PreferenceTool.put("last_check_update", now);
            PreferenceTool.commit();
        }
    }

    private void initView() {
        // 绑定点击事件
        setOnClickListener(this, R.id.main_technique_btn, R.id.video_btn,
                R.id.accident_btn, R.id.add_user_expense, R.id.insurer_btn,
                R.id.calendar_city_tv, R.id.setting_btn_tv);

        mCalenderView = new CalenderView();
        mCalenderView.cityTv = (TextView) findViewById(R.id.calendar_city_tv);
        mCalenderView.weekTv = (TextView) findViewById(R.id.calendar_week_tv);
        mCalenderView.dateTv = (TextView) findViewById(R.id.calendar_date_tv);

        mWeatherView = new WeatherView();
        mWeatherView.todayIv = (ImageView) findViewById(R.id.weather_today_iv);
        mWeatherView.todayTv = (TextView) findViewById(R.id.weather_today_tem);
        mWeatherView.tomorrowIv = (ImageView) findViewById(R.id.weather_tomorrow_iv);
        mWeatherView.tomorrowTv = (TextView) findViewById(R.id.weather_tomorrow_tem);
        mWeatherView.afterTomorrowIv = (ImageView) findViewById(R.id.day_after_tomorrow_iv);
        mWeatherView.afterTomorrowTv = (TextView) findViewById(R.id.after_tomorrow_tem);
        mWeatherView.washCar = (TextView) findViewById(R.id.wash_car_tv);

        mLimitView = new LimitView();
        mLimitView.limitLayout = (RelativeLayout) findViewById(R.id.main_limit_layout);
        mLimitView.hLimitLayout = (RelativeLayout) findViewById(R.id.main_limit_layout_heng);
        mLimitView.descTv = (TextView) findViewById(R.id.bj_limit_tv);
        mLimitView.firstNumTv = (TextView) findViewById(R.id.limit_num_today_iv01);
        mLimitView.secondNumTv = (TextView) findViewById(R.id.limit_num_today_iv02);
        mLimitView.firstNumTom = (TextView) findViewById(R.id.limit_num_tomorrow_iv01);
        mLimitView.secondNumTom = (TextView) findViewById(R.id.limit_num_tomorrow_iv02);

        mFuelPriceView = new FuelPriceView();
        mFuelPriceView.price97 = (TextView) findViewById(R.id.fuel_price_97_tv);
        mFuelPriceView.price93 = (TextView) findViewById(R.id.fuel_price_93_tv);
        mFuelPriceView.labelPrice97 = (TextView) findViewById(R.id.label_price_97);
        mFuelPriceView.labelPrice93 = (TextView) findViewById(R.id.label_price_93);
        mFuelPriceView.label = (TextView) findViewById(R.id.label_fuel_price_right);
        mFuelPriceView.labelPrice93Heng = (TextView) findViewById(R.id.label_price_93_heng);
        mFuelPriceView.price93Heng = (TextView) findViewById(R.id.fuel_price_93_tv_heng);
        mFuelPriceView.labelPrice97Heng = (TextView) findViewById(R.id.label_price_97_heng);
        mFuelPriceView.price97Heng = (TextView) findViewById(R.id.fuel_price_97_tv_heng);


        deliverView = (DeliverPressLinearLayout) findViewById(R.id.handle);
        mNoticeView = new NoticeView();
        mNoticeView.noticeArrow = findViewById(R.id.notice_arrow);
        mNoticeView.noticeBg = findViewById(R.id.notice_bg);
        mNoticeView.noticeLight = findViewById(R.id.notice_handle_light);
        mNoticeView.noticeDesc = findViewById(R.id.notice_desc);

        mRefreshableView = (PullToRefreshScrollView) findViewById(R.id.refresh_root);
        mRefreshableView.setOnRefreshListener(this);

        mAddExpense = (TextView) findViewById(R.id.add_user_expense);
        // Builds the first pager pages from the car database, starting at page 0. A restored
        // "index" only takes effect when updateView rebuilds the pager.
        initPagerView(0);
    }

    /**
     * 初始化 ViewPager
     */
    private void initPagerView(int indext) {
        mAddCarInfoView = (AddCarInfoView) findViewById(R.id.add_car_view);
        mAddCarInfoView.setmListener(pagerListener);
        mInflater = getLayoutInflater();
        mCar = getLocalUserCarInfo();
        // With cars, initUserInfo adds one page per car and maybe an add-car page. With no cars,
        // only the add-car page is added and expense entry is hidden.
        if (!ListUtils.isEmpty(mCar)) {
            // 有数据的加载，
            initUserInfo(mCar.size());
            mAddExpense.setVisibility(View.VISIBLE);
        } else {
            // 没有任何车辆的情况下 加载添加车辆页面
            lists.add(mInflater.inflate(R.layout.main_add_car_view, null));
            mAddExpense.setVisibility(View.GONE);
        }
        mAddCarInfoView.setmCarList(mCar);
        mAddCarInfoView.setViewPagerViews(mCar, this, MainActivity.this, lists,indext);
    }

    /**
     * Appends page views to lists and never clears it: one car-info page per car, plus an add-car
     * page while there are fewer than ten cars. For example, 3 cars give 4 pages and 10 cars give
     * 10. Size 0 gives only the add-car page.
     */
    private void initUserInfo(final int size) {
        switch (size) {
            case 0:
                // 当车辆为空的时候添加响应的布局
                lists.add(mInflater.inflate(R.layout.main_add_car_view, null));
                break;

            default:
                for (int i = 0; i < size; i++) {
                    lists.add(mInflater.inflate(R.layout.view_add_car_info, null));
                }
                // 车辆小于十辆的时候 添加添加车辆的页面
                if (size < 10) {
                    lists.add(mInflater.inflate(R.layout.main_add_car_view, null));
                }
                break;
        }
    }

    /**
     * 获取已经保存的车辆信息
     *
     * @return
     */
    private ArrayList<UserCarInfo> getLocalUserCarInfo() {
        // Replaces the DAO made in onCreate with one built on the application context, then
        // returns the car list from the database as it is now.
        mUserCarInfoDao = new UserCarInfoDao(getApplicationContext());
        ArrayList<UserCarInfo> mCar = mUserCarInfoDao.queryAllCarInfo();
        return mCar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String currentCityId = PreferenceTool.get("city_id", "201");
        // 如果网络是可用的 且城市有变化
        if (!currentCityId.equals(mLastCityId)
                && NetworkUtils.isNetworkAvailable(this)) {
            mLastCityId = currentCityId;
            // 刷新天气，油价信息
            refresh();
            // 刷新 限行信息
            getLimit();
        }

        // Activities that return here mark a change with the "weizhang_update" extra ("update", in
        // any case, or "expense"), and the pager is rebuilt at the saved index.
        Intent intent = getIntent();
        if (intent != null) {
            String opt = intent.getStringExtra("weizhang_update");
            int index = PreferenceTool.get("index", 0);
            if ("update".equalsIgnoreCase(opt) || "expense".equals(opt)) {
                updateView(index);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_user_expense:
                this.disableInAnim();
                MobclickAgent.onEvent(this, "fee-click");
                Intent date = new Intent(this, EditExpenseActivity.class);
                // Tells the expense editor which car page is selected. The 903 argument is the
                // request code for the launch.
                date.putExtra("car_index", mIndex);
                EditExpenseActivity.launchFrom(this, 903, date);
                overridePendingTransition(R.anim.inup, R.anim.outup);
                this.setInAnim();
                break;

            case R.id.setting_btn_tv:
                this.setInAnim();
                startActivity(SettingActivity.class);
                break;
            case R.id.calendar_city_tv:
                this.setInAnim();
                MobclickAgent.onEvent(this, "city-click");
                // Opens the province picker as a sub-activity with request code 509. A changed
                // "city_id" is noticed in onResume.
                startActivityForResult(SelectProvinceActivity.class,
                        509);
                break;
            case R.id.insurer_btn:
                /* 保险 */
                this.setInAnim();
                MobclickAgent.onEvent(this, "insur-click");
                this.startActivity(InsuranceCalActivity.class);
                break;

            case R.id.accident_btn:
                /* 事故处理 */
                this.setInAnim();
                MobclickAgent.onEvent(this, "acci-click");
                this.startActivity(AccidentMainActivity.class);
                break;

            case R.id.main_technique_btn:
                /* 用车技巧 */
                this.setInAnim();
                MobclickAgent.onEvent(this, "use-click");
                this.startActivity(YongcheFragmentActivity.class);
                break;

            case R.id.video_btn:
                /*问答*/
                this.setInAnim();
                MobclickAgent.onEvent(this, "video-click");
                this.startActivity(AskAndQuestionHomeActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Does the same rebuild as onResume for the intent that arrives here. This method does not
        // call setIntent, so getIntent() in onResume keeps returning the launch intent.
        String opt = intent.getStringExtra("weizhang_update");
        int index = PreferenceTool.get("index", 0);
        if ("update".equalsIgnoreCase(opt)) {
            updateView(index);
        } else if ("expense".equals(opt)) {
            updateView(index);
        }

        mCalenderView.cityTv.setText(PreferenceTool.get("city_name", "北京"));
    }

    /**
     * The calendar always refreshes, but a weather/fuel request starts only when none is in
     * flight. RefreshCallBack clears isRefreshing on completion, cancellation or exception.
     */
    private void refresh() {
        refreshCalendarView();

        if (!isRefreshing) {
            mainController.getRefreshResult(new RefreshCallBack());
            isRefreshing = true;
        }

    }

    private void commitWeizhang(final int index) {
        // Only a real car page starts a query. On the add-car page (index == size) there is
        // nothing to query, so the pull animation just ends. An index past that does nothing.
        if (index < mCar.size() && mCar.size() > 0) {
            UserCarInfo car = mCar.get(index);
            if (car == null){
                return;
            }
            dialog = ProgressDialog.show(this, null, "正在查询，请稍后..");
            dialog.setCancelable(false);
            dialog.show();
            getIdentifyingCode(car);
        }else if(index == mCar.size()){
            mRefreshableView.onRefreshComplete();
        }
    }

    private void getIdentifyingCode(final UserCarInfo car) {

        // The car's registration city picks the violation city entry from the local database. It
        // also supplies the captcha requirement, the api key and the support value.
        String cityName = car.getmCarTraff();
        WeiZhangCity.CityItem cityItem = mDao.getWeizhangCityByCityName(cityName);
        mCity = cityItem;
        weizhangInfo = car;
        if (cityItem != null) {
            // A needcap of "1" means the city needs a captcha. The code is fetched first and the
            // query resumes from myCallback after the user types it. Other cities query at once
            // with no code and no cookie.
            if (!TextUtils.isEmpty(cityItem.needcap) && cityItem.needcap.equals("1")) {
                getApp().getWeiZhangController(car,
                        "http://api.carapp.example/weizhang/index.ashx")
                        .requestIdentifyingCode(new WeiZhangController.GetIdentifyingCodeCallback() {

                            Message msg = null;

                            @Override
                            public void getComplete(IdentifyingCode ident) {
                                // The progress dialog and pull animation end here so the captcha
                                // dialog can take over. The image data goes to myIdHander as what
                                // 2.
                                dialog.dismiss();
                                mRefreshableView.onRefreshComplete();
                                msg = new Message();
                                msg.what = 2;
                                msg.obj = ident.Data;
                                myIdHander.sendMessage(msg);
                            }

                            @Override
                            public void getFail(String info) {
                                myHandler.sendEmptyMessage(3);
                            }
                        }, cityItem.apikey,
                                "http://api.carapp.example/weizhang/index.ashx",
                                String.valueOf(car.mCarLoc) + car.mCarNumber);

            } else {
                getData(car, cityItem, null, null, cityItem.support);
            }
        }else{
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (mRefreshableView.isRefreshing()) {
                mRefreshableView.onRefreshComplete();
            }
        }
    }

    private void showIdentifyingCode(String bit) {

        // Reuses the captcha dialog when one exists and is hidden. Otherwise a new dialog is
        // created and assigned, even if the old one is still showing. In both branches the fetched
        // data and myCallback go to getIndenfying.
        if (mCodeDialog != null && !mCodeDialog.isShowing()) {
            mCodeDialog.show();
            mCodeDialog.getIndenfying(bit, myCallback);
        } else {
            mCodeDialog = new WeizhangIdenfyingCodeDialog(this,
                    R.style.ifeng_first_login);
            mCodeDialog.show();
            mCodeDialog.getIndenfying(bit, myCallback);
        }
    }

    private void getData(UserCarInfo car, WeiZhangCity.CityItem cityItem,
            String code, String cookie, String support) {

        // Each callback only posts to myHandler (1 success, 0 failure with text, 2 local results),
        // so all UI work happens on myHandler's thread. onStartCommit has no work to do.
        getApp().getWeiZhangController(car, null).requestLoading(
                new WeiZhangController.GetWeiZhangCallback() {
                    Message meg = null;

                    @Override
                    public void getComplete(List<NewWeizhangResult.NewWeizhangItem> datas) {
                        meg = new Message();
                        meg.what = 1;
                        myHandler.sendMessage(meg);
                    }

                    @Override
                    public void getFail(String info) {
                        meg = new Message();
                        meg.what = 0;
                        meg.obj = info;
                        myHandler.sendMessage(meg);
                    }

                    @Override
                    public void getLocalEntity(List<UserWeizhangResult> results) {
                        /**
                         * 返回本地数据
                         */
                        meg = new Message();
                        meg.what = 2;
                        meg.obj = results;
                        myHandler.sendMessage(meg);
                    }

                    @Override
                    public void onStartCommit() {

                    }
                }, car, code, cookie, support, cityItem.apikey);

    }

    private void updateView(int index) {
        // Rebuilds the pager from the database. Both lists are cleared first because initUserInfo
        // appends to lists.
        mCar.clear();
        lists.clear();
        mCar = getLocalUserCarInfo();
        //在这里上传车辆信息
        uploadUserCarInfo();
        syncTool.deleteUserCar();
        syncTool.uploadCarinfos();
        //在这里上传车辆信息
        uploadUserCarInfo();
        syncTool.deleteUserCar();
        syncTool.uploadCarinfos();
        // Up to ten cars go through initUserInfo, which adds the add-car page when there are fewer
        // than ten. More than ten cars get car pages only; for example, 12 cars give 12 pages.
        if (mCar.size() <= 10) {
            initUserInfo(mCar.size());
        } else {
            final int size = mCar.size();
            switch (size) {
            case 0:
                lists.add(mInflater.inflate(R.layout.main_add_car_view, null));
                break;

            default:
                for (int i = 0; i < size; i++) {
                    lists.add(mInflater.inflate(R.layout.view_add_car_info,
                            null));
                }
                break;
            }
        }
        // Passes the restored index to the pager, then refreshes its car list and adapter so the
        // new pages show.
        mAddCarInfoView.setViewPagerViews(mCar, this.getApplicationContext(),
                MainActivity.this, lists,index);
        mAddCarInfoView.setmCarList(mCar);
        mAddCarInfoView.addAdapter();
        if (mCar.size() > 0) {
            mAddExpense.setVisibility(View.VISIBLE);
        } else {
            mAddExpense.setVisibility(View.GONE);
        }
    }

    private void getLimit() {
        final String cityId = PreferenceTool.get("city_id", "201");
        // The city id is captured once, so both lookups in the callback use the city this request
        // was made for, even if the setting changes before it returns.
        getApp().getLimitController().requestLoading(new GetLimitController.LimitCallback() {

            @Override
            public void getFail() {
                // On failure the detailed restriction layout is hidden and hLimitLayout is shown
                // instead.
                mLimitView.limitLayout.setVisibility(View.GONE);
                mLimitView.hLimitLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void getComplete(ArrayList<LimitModel> results) {
                mLimitView.limitLayout.setVisibility(View.VISIBLE);
                mLimitView.hLimitLayout.setVisibility(View.GONE);

                // An empty or null result makes hLimitLayout visible. limitLayout, already made
                // visible above, is left as it is.
                if (results == null || results.size() == 0) {
                    mLimitView.hLimitLayout.setVisibility(View.VISIBLE);
                    return;
                }

                // The callback reads today's and tomorrow's numbers from the controller by date
                // and city, not from results. If either is missing, it falls back to hLimitLayout
                // alone.
                LimitModel model = getApp().getLimitController()
                        .getTodayLimitNum(new Date(), cityId);
                LimitModel modelTomorrow = getApp().getLimitController()
                        .getTomorrowLimitNum(new Date(), cityId);

                if (model == null || modelTomorrow == null) {
                    mLimitView.limitLayout.setVisibility(View.GONE);
                    mLimitView.hLimitLayout.setVisibility(View.VISIBLE);
                    return;
                }

                refreshLimitView(model, modelTomorrow);

            }
        }, cityId);
    }

    public void refreshLimitView(LimitModel limitNum, LimitModel limitNumTom) {
        // Status 0 for today shows two fixed characters in place of the two digits. Any other
        // status shows the first two entries of getLimitNo, so that array needs at least two
        // elements then.
        if (limitNum.getStatus() == 0) {
            mLimitView.firstNumTv.setText("不");
            mLimitView.secondNumTv.setText("限");
        } else {
            mLimitView.firstNumTv.setText(limitNum.getLimitNo()[0] + "");
            mLimitView.secondNumTv.setText(limitNum.getLimitNo()[1] + "");
        }

        // Tomorrow shows numbers only for status 1. Every other status shows the same fixed
        // characters.
        if (limitNumTom.getStatus() == 1) {
            mLimitView.firstNumTom.setText(limitNumTom.getLimitNo()[0] + "");
            mLimitView.secondNumTom.setText(limitNumTom.getLimitNo()[1] + "");
        } else {
            mLimitView.firstNumTom.setText("不");
            mLimitView.secondNumTom.setText("限");
        }
    }

    public void refreshFuelPriceView(FulePrice fulePrice) {
        if (fulePrice != null) {
            // City "201" uses the 92#/95# grades, and every other city uses 93#/97#. Either way
            // the values go into the views named price93/price97, and both the normal and
            // horizontal ("heng") copies are written.
            if ("201".equals(PreferenceTool.get("city_id", "201"))) {
                mFuelPriceView.labelPrice97.setText("95#");
                mFuelPriceView.labelPrice93.setText("92#");
                mFuelPriceView.labelPrice97Heng.setText("95#");
                mFuelPriceView.labelPrice93Heng.setText("92#");

                mFuelPriceView.price93.setText(fulePrice.getPriceOf92());
                mFuelPriceView.price97.setText(fulePrice.getPriceOf95());
                mFuelPriceView.price93Heng.setText(fulePrice.getPriceOf92());
                mFuelPriceView.price97Heng.setText(fulePrice.getPriceOf95());
                // Fresh prices are cached under grade-specific keys, so the null branch below can
                // show the last known values for the same grade set.
                PreferenceTool.put("fule_Price92", fulePrice.getPriceOf92());
                PreferenceTool.put("fule_Price95", fulePrice.getPriceOf95());
                PreferenceTool.commit();
            } else {
                mFuelPriceView.labelPrice97.setText("97#");
                mFuelPriceView.labelPrice93.setText("93#");
                mFuelPriceView.labelPrice97Heng.setText("97#");
                mFuelPriceView.labelPrice93Heng.setText("93#");
                mFuelPriceView.price93.setText(fulePrice.getPriceOf93());
                mFuelPriceView.price97.setText(fulePrice.getPriceOf97());
                mFuelPriceView.price93Heng.setText(fulePrice.getPriceOf93());
                mFuelPriceView.price97Heng.setText(fulePrice.getPriceOf97());
                PreferenceTool.put("fule_Price93", fulePrice.getPriceOf93());
                PreferenceTool.put("fule_Price97", fulePrice.getPriceOf97());
                PreferenceTool.commit();
            }
        } else {
            // A null price, which onPreExecute passes on purpose, shows the cached values from
            // preferences before the network answer comes.
            if ("201".equals(PreferenceTool.get("city_id", "201"))) {
                mFuelPriceView.labelPrice97.setText("95#");
                mFuelPriceView.labelPrice93.setText("92#");
                mFuelPriceView.labelPrice97Heng.setText("95#");
                mFuelPriceView.labelPrice93Heng.setText("92#");

                mFuelPriceView.price93.setText(PreferenceTool.get("fule_Price92"));
                mFuelPriceView.price97.setText(PreferenceTool
                        .get("fule_Price95"));
                mFuelPriceView.price93Heng.setText(PreferenceTool
                        .get("fule_Price92"));
                mFuelPriceView.price97Heng.setText(PreferenceTool
                        .get("fule_Price95"));
            } else {
                mFuelPriceView.labelPrice97.setText("97#");
                mFuelPriceView.labelPrice93.setText("93#");
                mFuelPriceView.labelPrice97Heng.setText("97#");
                mFuelPriceView.labelPrice93Heng.setText("93#");
                mFuelPriceView.price93.setText(PreferenceTool.get("fule_Price93"));
                mFuelPriceView.price97.setText(PreferenceTool
                        .get("fule_Price97"));
                mFuelPriceView.price93Heng.setText(PreferenceTool
                        .get("fule_Price93"));
                mFuelPriceView.price97Heng.setText(PreferenceTool
                        .get("fule_Price97"));
            }
        }
    }

    public void refreshWeatherView(WeatherInfos infos) {
        // The wash-car banner appears only when wash text is present. Text containing "不宜洗车" gets
        // the "no" background, and any other text gets the normal one.
        if (infos.getWash() != null) {
            mWeatherView.washCar.setVisibility(View.VISIBLE);
            if (!infos.getWash().contains("不宜洗车")) {
                mWeatherView.washCar.setBackgroundResource(R.drawable.wash_car_bg);
            } else {
                mWeatherView.washCar
                        .setBackgroundResource(R.drawable.wash_car_bg_no);
            }
            mWeatherView.washCar.setText(infos.getWash());
        }

        final WeatherInfos.Weather today = infos.getTodayWeather();
        final WeatherInfos.Weather tomorrow = infos.getTomorrowWeather();
        final WeatherInfos.Weather afterTomorrow = infos.getAfterTomorrowWeather();
        // Each of the three days is filled in only when present, so a missing day keeps its
        // previous icon and temperature.
        if (today != null) {
            getBitmapManager().display(mWeatherView.todayIv,
                    today.getPicture(), null, mErrorBitmap);
            mWeatherView.todayTv.setText(today.getTempRegion());
        }

        if (tomorrow != null) {
            getBitmapManager().display(mWeatherView.tomorrowIv,
                    tomorrow.getPicture(), null, mErrorBitmap);
            mWeatherView.tomorrowTv.setText(tomorrow.getTempRegion());
        }

        if (afterTomorrow != null) {
            getBitmapManager().display(mWeatherView.afterTomorrowIv,
                    afterTomorrow.getPicture(), null, mErrorBitmap);
            mWeatherView.afterTomorrowTv
                    .setText(afterTomorrow.getTempRegion());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // 返回键弹出退出确认框
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() != KeyEvent.ACTION_UP) {
            showExitDialog();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the violation notice is showing, the first touch anywhere hides it and is
        // consumed, so it never reaches the views below.
        if (mNoticeView.enabled) {
            dismissWeizhangNotice();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mNoticeView.enabled) {
            dismissWeizhangNotice();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 违章提示相关的组件
     */
    class NoticeView {
        /**
         * Starts enabled. onCreate turns it off on later launches, and so does the first touch on
         * the screen.
         */
        boolean enabled = true;
        View noticeArrow;
        View noticeBg;
        View noticeLight;
        View noticeDesc;
    }

    private class RefreshCallBack
            implements
            UpdateViewCallback<MainController.RefreshResult> {

        @Override
        public void onCancelled() {
            isRefreshing = false;
        }

        @Override
        public void onException(Exception exception) {
            ToastUtils.showNetErr();
            isRefreshing = false;
        }

        /**
         * Runs before the request, showing the cached fuel prices right away.
         */
        @Override
        public void onPreExecute() {
            refreshFuelPriceView(null);
        }

        @Override
        public void onPostExecute(MainController.RefreshResult result) {
            // Cleared before the null check so a null result still allows the next refresh().
            isRefreshing = false;
            if (result == null) {
                return;
            }
            refreshWeatherView(result.weatherInfos);
            refreshFuelPriceView(result.fulePrice);
        }
    }

    /**
     * 操作结果回调
     */
    private class ExpenseUpdateCallback implements HttpCallBack<List<SyncUserExpense>> {

        @Override
        public void onReceive(List<SyncUserExpense> result, int errorCode) {
            if (result != null) {
                if (!ListUtils.isEmpty(result)) {
                    // Only the status of the first returned item is checked. Status 2 marks every
                    // local expense as synced, and any other status or an empty list changes
                    // nothing.
                    if (result.get(0).getStatus() == 2) {
                        mExpenseDao.setAllSyncFlagSyncd();
                    }
                }
            }
        }

        @Override
        public void onException(Exception exp) {
        }
    }

    /**************************************************************************/
    //下拉刷新界面代码:
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //检查网络
        if(NetworkUtils.isNetworkAvailable(this)) {
            // Runs only with a network. It stamps the pull header with the current time, then
            // queries violations for the selected car and reloads weather and fuel.
            String label = DateUtils.getDate();
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:".concat(label));
            commitWeizhang(mIndex);
            refresh();
        }else{
            // With no network, the pull animation must be ended by hand or the header would keep
            // spinning.
            mRefreshableView.onRefreshComplete();
            ToastUtils.showMessage(getApplicationContext(), "网络好像有点问题！");
        }
    }

    private void setNotification(){
        // Schedules the app's two notification alarms through the receivers, using the application
        // context.
        AlarmReceiver.setNotificationAlarm(this.getApplicationContext());
        LimitReceiver.setLimitNumNotificationAlarm(this.getApplicationContext());
    }

    public void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出程序");
        builder.setMessage("确定要退出程序吗？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing "index" makes the next launch fall back to page 0. The activity is then
                // finished and the process is ended with killProcess and System.exit.
                PreferenceTool.remove("index");
                PreferenceTool.commit();
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }});
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.cancel();
            };
        });
        builder.create().show();
    }
}
