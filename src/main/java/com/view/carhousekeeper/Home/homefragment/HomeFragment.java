/*
 * Builds the home screen: weather, today's driving-restriction number, the current car card with
 * its unread-notification banner, and an article list inside a pull-to-refresh frame. onCreateView
 * runs initData (receiver and click listeners), then initView (binds views and attaches those
 * listeners), then loadData (location permission, saved city, weather, car info and articles).
 * Results come back through the show* callbacks from HomePresenter and the car, notification and
 * article presenters that createPresenter attaches to this fragment. clear unregisters the
 * receiver and drops view references, so view callbacks after it find null fields.
 */
package com.view.carhousekeeper.Home.homefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.api.HomePageService;
import com.engine.bean.discovery.CarMatainMile;
import com.engine.bean.home.Car;
import com.engine.bean.home.CarArtical;
import com.engine.bean.home.TianQi;
import com.engine.bean.personal.City;
import com.engine.bean.personal.Note;
import com.google.gson.Gson;
import com.view.carhousekeeper.Home.carexpense.CarExpenseActivity;
import com.view.carhousekeeper.Home.homefragment.articals.CarArticalContract;
import com.view.carhousekeeper.Home.homefragment.articals.CarArticalListAdapter;
import com.view.carhousekeeper.Home.homefragment.articals.CarArticalPresenter;
import com.view.carhousekeeper.Home.selectcity.SelectCityActivity;
import com.view.carhousekeeper.Personal.carfee.carfeelist.CarExpenseListActivity;
import com.view.carhousekeeper.Personal.carmanager.CarContract;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarEditActivity;
import com.view.carhousekeeper.Personal.notification.NotificationListActivity;
import com.view.carhousekeeper.Personal.notification.NotificationListContract;
import com.view.carhousekeeper.Personal.notification.NotificationListPresenter;
import com.view.carhousekeeper.base.BaseFragment;
import com.view.carhousekeeper.service.SyncService;
import com.view.dao.UserCarFeeInfoDao;
import com.view.in.srain.cube.views.ptr.PtrCarFrameLayout;
import com.view.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.view.in.srain.cube.views.ptr.PtrFrameLayout;
import com.view.pub.BaseFun;
import com.view.pub.permission.PermissionNo;
import com.view.pub.permission.PermissionYes;
import com.view.utils.CustomImageView;
import com.view.utils.MyListView;
import com.view.utils.PrefUtils;
import com.view.utils.TimeUtil;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment<HomeContract.View, HomePresenter>
        implements HomeContract.View, CarArticalContract.View, NotificationListContract.View, CarContract.View {
    /**
     * Pull-to-refresh container; a pull reruns loadData, and cancelLoading ends the refresh
     * animation.
     */
    private PtrCarFrameLayout frame;
    private TextView tv_city, tv_date, tv_weekday, tv_washcar, tv_temper, tv_xianxing;
    private ImageView bg_tianqi, im_temper_indicator;
    private CardView card_add_car;
    private CardView card_current_car;
    private View ll_carhead_info;
    private CustomImageView im_car_pic;
    private TextView tv_car_name, tv_carnum, tv_licheng, tv_mile_label, tv_youhao, tv_total_fee;
    private RelativeLayout rl_recordfee;
    private TextView tv_newmsg;
    private RelativeLayout rl_newmsg;
    private ImageView im_newmsg;
    private CarPresenter mCarPresenter;
    private NotificationListPresenter mNotificationListPresenter;
    private CarArticalPresenter mCarArticalPresenter;
    private MyListView lv_articals;
    private CarArticalListAdapter mAdapter;
    /**
     * Set by the permission callbacks for request code 201; showCity offers to switch to the
     * located city only while this is true.
     */
    private boolean canLocaion;
    private UserCarFeeInfoDao mCarFeeDao;
    public static String USERCARID = "usercarid";
    /**
     * Null until initData builds them, so initView must run after initData or the views get null
     * listeners; clear nulls them again.
     */
    private View.OnClickListener switchCity = null, addCar = null, recordFee = null, checkMsg = null;
    /**
     * Empty until showCarInfo stores the current car's id, so a monthly-fee query in onResume
     * before any car arrives runs with "".
     */
    private String mUserCarID = "";

    /**
     * The order matters: listeners and the adapter from initData must exist before initView
     * attaches them, and loadData writes into views that initView has found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
        initData();
        initView(rootView);
        loadData();
        return rootView;
    }

    @Override
    protected void initView(View view) {
        frame = (PtrCarFrameLayout) view.findViewById(R.id.material_style_ptr_frame);
        frame.setLastUpdateTimeKey(HomePageService.class.getName());
        // Both a pull gesture and the refresh reload go through this handler.
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content can be pulled down and no refresh is
                // running, so two loadData runs never overlap from pulling.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                        && !frame.isRefreshing();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads everything; the frame stays in refreshing state until
                // cancelLoading calls refreshComplete.
                HomeFragment.this.loadData();
            }
        });
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(switchCity);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_weekday = (TextView) view.findViewById(R.id.tv_weekday);
        tv_washcar = (TextView) view.findViewById(R.id.tv_tocleancar);
        tv_temper = (TextView) view.findViewById(R.id.tv_temper);
        tv_xianxing = (TextView) view.findViewById(R.id.carlimitnum);
        // Hidden until showXianXing receives a non-empty number.
        tv_xianxing.setVisibility(View.GONE);
        bg_tianqi = (ImageView) view.findViewById(R.id.bg_tianqi);
        im_temper_indicator = (ImageView) view.findViewById(R.id.im_temper_indicator);
        card_add_car = (CardView) view.findViewById(R.id.card_add_car);
        card_add_car.setOnClickListener(addCar);
        card_current_car = (CardView) view.findViewById(R.id.card_current_car);
        // The car header inside the current-car card and the add-car card share one listener, both
        // opening CarEditActivity.
        ll_carhead_info = (LinearLayout) card_current_car.findViewById(R.id.ll_carhead_info);
        ll_carhead_info.setOnClickListener(addCar);
        im_car_pic = (CustomImageView) card_current_car.findViewById(R.id.im_car);
        tv_car_name = (TextView) card_current_car.findViewById(R.id.tv_carname);
        tv_carnum = (TextView) card_current_car.findViewById(R.id.tv_carnum);
        tv_mile_label = (TextView) card_current_car.findViewById(R.id.tv_mile_label);
        tv_licheng = (TextView) card_current_car.findViewById(R.id.tv_licheng);
        tv_youhao = (TextView) card_current_car.findViewById(R.id.tv_youhao);
        tv_total_fee = (TextView) card_current_car.findViewById(R.id.tv_total_fee);
        tv_total_fee.setOnClickListener(totalFee);
        rl_recordfee = (RelativeLayout) card_current_car.findViewById(R.id.rl_recordfee);
        rl_recordfee.setOnClickListener(recordFee);
        rl_newmsg = (RelativeLayout) card_current_car.findViewById(R.id.rl_newmsg);
        // Hidden until showNoteList finds a note whose view status is "N".
        rl_newmsg.setVisibility(View.GONE);
        im_newmsg = (ImageView) card_current_car.findViewById(R.id.ic_newmsg_type);
        tv_newmsg = (TextView) card_current_car.findViewById(R.id.tv_newmsg);
        rl_newmsg.setOnClickListener(checkMsg);
        // A non-zero user id shows the current-car card; an id of zero shows the add-car card
        // instead.
        if (getUser().getUserid() != 0) {
            showCurrentCar();
        } else {
            showaddCarCard();
        }
        lv_articals = (MyListView) view.findViewById(R.id.lv_articals);
        // mAdapter comes from initData; showArticals later fills it.
        lv_articals.setAdapter(mAdapter);
        lv_articals.setFocusable(false);
    }

    /**
     * Each listener and the adapter are built only when null, so a repeated call reuses them,
     * while a call after clear builds fresh ones.
     */
    @Override
    protected void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.view.carhousekeeper.Home.selectcity.city_changed");
        filter.addAction(SyncService.BROADCAST_MSG_CARS_SYNCED);
        // Registered on the host activity, which is why clear must unregister it there.
        getActivity().registerReceiver(receiver, filter);
        mCarFeeDao = new UserCarFeeInfoDao(mcontext);
        if (checkMsg == null)
            checkMsg = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner is hidden on tap so it does not linger after the user opens the
                    // list.
                    rl_newmsg.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), NotificationListActivity.class);
                    getActivity().startActivity(intent);
                }
            };
        if (recordFee == null)
            recordFee = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CarExpenseActivity.class);
                    getActivity().startActivity(intent);
                }
            };
        if (addCar == null)
            addCar = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CarEditActivity.class);
                    // When the user has a default car, its JSON goes in as CAR_INFO so the editor
                    // opens with that car; otherwise the editor gets no car extra.
                    if (mCarPresenter.getDefalut(getUser().getUserid()) != null) {
                        Gson gson = new Gson();
                        intent.putExtra(CarEditActivity.CAR_INFO, gson.toJson(mCarPresenter.getDefalut(getUser().getUserid())));
                    }
                    getActivity().startActivity(intent);
                }
            };
        if (switchCity == null)
            switchCity = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                    // Passes the saved city name, or "" when none is saved.
                    intent.putExtra("CURRENT_CITY_NAME", PrefUtils.getSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, ""));
                    getActivity().startActivity(intent);
                }
            };
        if (mAdapter == null)
            mAdapter = new CarArticalListAdapter(getActivity());
    }

    /**
     * Shows the loading state, requests location permission with code 201 (answered by the
     * annotated methods below), then loads weather, car info and articles. With no saved city,
     * "北京" is saved and read back, so the weather request uses "北京".
     */
    private void loadData() {
        showLoading();
        requestLocationPermision(this, 201);
        String city_name = PrefUtils.getSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, null);
        if (TextUtils.isEmpty(city_name)) {
            PrefUtils.setSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, "北京");
            city_name = PrefUtils.getSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, "");
        }
        // tv_city is null before initView and after clear.
        if (tv_city != null)
            tv_city.setText(city_name);
        if (city_name != null)
            mPresenter.loadTianQi(city_name);
        // Requested even when the user id is 0; showCarInfo ignores a null car.
        mPresenter.loadCarInfo(getUser().getUserid());
        mCarArticalPresenter.loadArticals();
    }

    /**
     * A city change carries a City as JSON in the "city" extra; a cars-synced broadcast only
     * triggers a car-info reload.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.view.carhousekeeper.Home.selectcity.city_changed".equals(action) && intent.hasExtra("city")) {
                String sss = intent.getStringExtra("city");
                Gson gson = new Gson();
                City c = gson.fromJson(sss, City.class);
                tv_city.setText(c.getName());
                // Saved before showCity runs, so the name now equals the saved one and showCity
                // takes its else branch, loading weather and restriction for the new city without
                // a dialog.
                PrefUtils.setSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, c.getName());
                showCity(c);
            }
            if (SyncService.BROADCAST_MSG_CARS_SYNCED.equals(action)) {
                mPresenter.loadCarInfo(getUser().getUserid());
            }
        }
    };

    /**
     * Undoes initData and createPresenter: the receiver is unregistered, views and listeners are
     * nulled, and the car and article presenters are detached; the notification presenter
     * reference is only nulled.
     */
    @Override
    public void clear() {
        getActivity().unregisterReceiver(receiver);
        frame = null;
        tv_city = null;
        tv_date = null;
        tv_weekday = null;
        tv_washcar = null;
        tv_temper = null;
        tv_xianxing = null;
        bg_tianqi = null;
        im_temper_indicator = null;
        card_add_car = null;
        card_current_car = null;
        ll_carhead_info = null;
        im_car_pic = null;
        tv_car_name = null;
        tv_carnum = null;
        tv_licheng = null;
        tv_mile_label = null;
        tv_youhao = null;
        tv_total_fee = null;
        rl_recordfee = null;
        tv_newmsg = null;
        rl_newmsg = null;
        im_newmsg = null;
        switchCity = null;
        addCar = null;
        recordFee = null;
        checkMsg = null;
        mCarPresenter.detacheView();
        mCarPresenter = null;
        mCarArticalPresenter.detacheView();
        mCarArticalPresenter = null;
        lv_articals = null;
        mAdapter = null;
        mNotificationListPresenter = null;
    }

    /**
     * Each secondary presenter attaches this fragment as its view because the fragment implements
     * their View contracts; all use mcontext except the article presenter.
     */
    @Override
    protected HomePresenter createPresenter() {
        mCarPresenter = new CarPresenter(mcontext);
        mCarPresenter.attachView(this);
        mNotificationListPresenter = new NotificationListPresenter(mcontext);
        mNotificationListPresenter.attachView(this);
        mCarArticalPresenter = new CarArticalPresenter();
        mCarArticalPresenter.attachView(this);
        return new HomePresenter(mcontext);
    }

    /**
     * A null result changes nothing. The date view shows date plus weekday while the weekday view
     * repeats the weekday; an empty picture or icon URL leaves the previous image in place.
     */
    @Override
    public void showTianQi(TianQi tianqi) {
        if (tianqi != null) {
            tv_date.setText(tianqi.getDate() + " " + tianqi.getWeekday());
            tv_weekday.setText(tianqi.getWeekday());
            tv_washcar.setText(tianqi.getWash());
            tv_temper.setText(tianqi.getTemperature());
            if (!TextUtils.isEmpty(tianqi.getBackPicture()))
                Glide.with(mcontext).load(tianqi.getBackPicture()).into(bg_tianqi);
            if (!TextUtils.isEmpty(tianqi.getIcon()))
                Glide.with(mcontext).load(tianqi.getIcon()).into(im_temper_indicator);
        }
    }

    /**
     * The text is always set, visible only when num is non-empty; for "3" it reads "今日限行：3".
     */
    @Override
    public void showXianXing(String num) {
        if (!TextUtils.isEmpty(num)) {
            tv_xianxing.setVisibility(View.VISIBLE);
        } else {
            tv_xianxing.setVisibility(View.GONE);
        }
        tv_xianxing.setText("今日限行：" + num);
    }

    /**
     * A null city does nothing. When location is allowed and the located name differs from the
     * saved one, a dialog asks to switch: onLeftProcess saves the located city and reloads weather
     * and restriction, onRightProcess keeps everything. Otherwise the saved city (or "北京" when
     * none) is loaded.
     */
    @Override
    public void showCity(final City city) {
        if (city != null) {
            if (canLocaion && city.getName() != null && !city.getName().equals(PrefUtils.getSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, ""))) {
                BaseFun.showCustomDoubleDialog(getActivity(), "", "定位城市与您当前城市不一致，是否要切换？", "切换", "取消", new BaseFun.CustomDialogInterface() {
                    @Override
                    public void onRightProcess() {
                    }

                    @Override
                    public void onLeftProcess() {
                        PrefUtils.setSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, city.getName());
                        String cityname = PrefUtils.getSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, "");
                        tv_city.setText(cityname);
                        mPresenter.loadTianQi(cityname);
                        mPresenter.loadXianXing(cityname, "");
                    }
                });
            } else {
                String city_name = PrefUtils.getSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, "");
                if (TextUtils.isEmpty(city_name)) {
                    PrefUtils.setSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, "北京");
                    city_name = PrefUtils.getSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, "");
                }
                tv_city.setText(city_name);
                mPresenter.loadTianQi(city_name);
                mPresenter.loadXianXing(city_name, "");
            }
        }
    }

    /**
     * Car info is requested on every resume, and the monthly total uses mUserCarID from the last
     * showCarInfo together with the date string from TimeUtil.getServerTime2.
     */
    @Override
    public void onResume() {
        mPresenter.loadCarInfo(getUser().getUserid());
        super.onResume();
        String mDate = TimeUtil.getServerTime2();
        Utils.setText(tv_total_fee,
                "本月总花费 ￥" + mCarFeeDao.queryFeeSumByUserCarIDAndDate(mUserCarID, mDate), "");
    }

    /**
     * A null car changes nothing. Otherwise it requests that car's notifications, fills the card,
     * asks for the maintenance mileage, and recomputes the monthly fee total for this car.
     */
    @Override
    public void showCarInfo(Car car) {
        if (car != null) {
            mNotificationListPresenter.get(car.getUserid(), car.getUsercarid());
            if (!TextUtils.isEmpty(car.getCarpic())) {
                // A value starting with "http" is loaded as a URL; any other non-empty value is
                // decoded as Base64 image bytes; an empty value leaves the placeholder.
                if (car.getCarpic().startsWith("http")) {
                    Glide.with(this).load(car.getCarpic()).placeholder(R.drawable.bg_default_car).into(im_car_pic);
                } else {
                    Glide.with(this).load(Base64.decode(car.getCarpic(), Base64.DEFAULT)).placeholder(R.drawable.bg_default_car).into(im_car_pic);
                }
            } else {
                Glide.with(this).load(car.getCarpic()).placeholder(R.drawable.bg_default_car).into(im_car_pic);
            }
            Utils.setText(tv_car_name, car.getCarfullname(), "");
            char sybml = '·';
            // The plate needs at least one character; prefix "京" with plate "a12345" becomes
            // "京A·12345", the first plate character upper-cased and split from the rest by "·".
            if (!TextUtils.isEmpty(car.getPrefixname() + car.getPlatenumber()) && car.getPlatenumber() != null && car.getPlatenumber().length() > 0) {
                Utils.setText(tv_carnum, car.getPrefixname() + car.getPlatenumber().toUpperCase().charAt(0)
                        + String.valueOf(sybml) + car.getPlatenumber().toUpperCase().substring(1), "");
            }
            // The label is reset here before the maintenance request below, so showMatainMile can
            // replace it when the response has flag 2.
            Utils.setText(tv_mile_label, "行驶里程", "行驶里程");
            Utils.setText(tv_licheng, car.getMileage() + "km", "km");
            mPresenter.loadCarMatainMile(car.getUsercarid());
            Utils.setText(tv_youhao, Utils.setDecimalPointNum(car.getMpg(), 1) + " L/100km", " L/100km");
            String mDate = TimeUtil.getServerTime2();
            // Stored so onResume can recompute the monthly total for the same car.
            mUserCarID = car.getUsercarid();
            Utils.setText(tv_total_fee,
                    "本月总花费 ￥" + mCarFeeDao.queryFeeSumByUserCarIDAndDate(mUserCarID, mDate), "");
        }
    }

    /**
     * The two cards are shown one at a time; showaddCarCard is the reverse.
     */
    @Override
    public void showCurrentCar() {
        card_add_car.setVisibility(View.GONE);
        card_current_car.setVisibility(View.VISIBLE);
    }

    @Override
    public void showaddCarCard() {
        card_add_car.setVisibility(View.VISIBLE);
        card_current_car.setVisibility(View.GONE);
    }

    /**
     * A field initializer, so it already exists when initView attaches it; unlike the other
     * listeners it is not built in initData or nulled in clear.
     */
    private View.OnClickListener totalFee = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(getActivity(),CarExpenseListActivity.class);
            getActivity().startActivity(intent);
        }
    };

    @Override
    public void showArticals(List<CarArtical> articals) {
        mAdapter.setData(articals);
    }

    @Override
    public void onComplete(int taskid) {
    }

    /**
     * Also ends a running pull-to-refresh; frame is null after clear, hence the check.
     */
    @Override
    public void cancelLoading() {
        super.cancelLoading();
        if (frame != null && frame.isRefreshing()) {
            frame.refreshComplete();
        }
    }

    /**
     * Runs when permission request 201 is granted; the flag is set before locating so the
     * resulting showCity can offer the switch dialog.
     */
    @PermissionYes(201)
    private void locationPermisionGranted() {
        canLocaion = true;
        mPresenter.location(getActivity());
    }

    /**
     * Runs when request 201 is denied; location is skipped and the saved city drives weather and
     * restriction.
     */
    @PermissionNo(201)
    private void locationPermisionDenied() {
        canLocaion = false;
        BaseFun.makeToast(getActivity(), "定位权限申请失败！");
        // The saved city is kept, and 北京 is saved only when no city is saved yet.
        if (TextUtils.isEmpty(PrefUtils.getSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, "")))
            PrefUtils.setSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, "北京");
        String cityname = PrefUtils.getSettingString(mcontext, PrefUtils.SettingsField.CITY_NAME, "");
        tv_city.setText(cityname);
        mPresenter.loadTianQi(cityname);
        mPresenter.loadXianXing(cityname, "");
    }

    /**
     * Only the first note with view status "N" is shown; for statuses [Y, N, N] the second note
     * fills the banner. A non-empty list without any "N" leaves the banner as it was; an empty or
     * null list hides it.
     */
    @Override
    public void showNoteList(List<Note> notes) {
        if (notes != null && notes.size() != 0) {
            for (Note n : notes) {
                if ("N".equals(n.getViewstatus())) {
                    Glide.with(getActivity()).load(n.getMsgtypepic()).placeholder(R.drawable.mine2).into(im_newmsg);
                    tv_newmsg.setText(n.getSendtitle());
                    rl_newmsg.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            rl_newmsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {

    }

    /**
     * Regaining a connection triggers a full reload; losing it does nothing here.
     */
    @Override
    public void onNetworkChanged(boolean isconnected, int networkt_type) {
        if (isconnected) {
            loadData();
        }
    }

    /**
     * Flag 2 switches the mileage row to the next maintenance mileage; any other flag keeps the
     * driven mileage that showCarInfo set.
     */
    @Override
    public void showMatainMile(CarMatainMile MatainMiles) {
        if (2 == MatainMiles.getMileageflag()) {
            Utils.setText(tv_mile_label, "下次保养里程", "下次保养里程");
            Utils.setText(tv_licheng, MatainMiles.getMileage() + "km", "km");
        }
    }
}
