/*
 * Shows the 4S dealers near the user's city for one car, as a list or as markers on a Baidu map,
 * with a 3D flip to switch views. Loading runs in a chain: the car id from the intent fetches the
 * car-year list, the first year entry plus the stored city id builds the dealer URL, and the
 * dealer response fills the list adapter and the map overlay. Any failure or empty answer
 * dismisses the progress dialog and shows the shared empty view with a message. A location client
 * feeds a my-location overlay in parallel and centres the map on the first fix and on each user
 * request. Tapping a marker fills a popup, and tapping the popup or a list row opens the dealer
 * detail screen.
 */
package com.drarono.carhousekeeper.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.Find4sDealerAdapter;
import com.drarono.carhousekeeper.data.CarYearRequest;
import com.drarono.carhousekeeper.data.GsonRequest;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.CarYearType;
import com.drarono.carhousekeeper.model.Dealer;
import com.drarono.carhousekeeper.model.DealerList;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.vendor.DealerApi;
import com.drarono.carhousekeeper.widget.Rotate3dAnimation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Find4SActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView = null;
    private MapController mMapController = null;
    private LocationClient mLocClient;
    private LocationData locData;
    private MyLocationOverlay myLocationOverlay;
    /**
     * True while the map is the visible view. Flipped by the toggle button and passed to setState.
     */
    private boolean mMapIsShowing = false;
    private Button mViewChangeBtn;
    private ProgressDialog mProgressDialog;

    private ListView mListView;
    /**
     * Last dealer response. Marker taps index into it, so its order must match the order of the
     * overlay items.
     */
    private List<Dealer> dealerList;
    private View mPopView;
    private PopupOverlay pop;// 弹出泡泡图层
    private TextView name, tel, hourDiscount, materialDiscount;
    private ArrayList<OverlayItem> mItems;
    private MyOverlay mOverlay;
    /**
     * Dealer of the last tapped marker. The popup click listener opens details for this dealer.
     */
    private Dealer currentDealer;
    private String mCarId, mCityId;
    private UserCarInfo mCarInfo;
    private TextView errInfo;
    private View viewNull;
    /**
     * Set by the locate button so the next fix recentres the map. Cleared once that fix is
     * handled.
     */
    private boolean isRequest = false;
    /**
     * Makes the first fix after start recentre the map even without a request.
     */
    private boolean isFirstLoc = true;

    private ImageView requestLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeeperApp app = (KeeperApp) getApplication();
        // The map manager lives on the application and is shared. It is created and initialised
        // only once, and always before the layout holding the MapView is inflated.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(getApplicationContext());
            /**
             * 如果BMapManager没有初始化则初始化BMapManager
             */
            app.mBMapManager.init(new KeeperApp.MyGeneralListener());
        }
        setContentView(R.layout.activity_tool_find4s);

        // initView must run first: it creates the progress dialog and the views that the request
        // callbacks in initData touch.
        initView();
        initData();
        initLocation();
    }

    private void initData() {
        // City id comes from preferences, with a fixed default when none is stored.
        mCityId = PreferenceTool.get("city_id", "201");
        Intent intent = getIntent();
        if (intent != null) {
            mCarInfo = (UserCarInfo) intent.getSerializableExtra("usercarinfo");
            if (mCarInfo != null) {
                mCarId = mCarInfo.getmCarId();
                String url = "http://api.carapp.example/webapi/list.ashx?queryid=28&car_id=".concat(mCarId);
                CarYearRequest<CarYearType> listRequest = new CarYearRequest<CarYearType>(url,
                        getCarYearListener(), errorLis());
                executeRequest(listRequest);
            }
        }
        // Without car info no request is sent, so the dialog shown by initView is closed here or
        // it would stay up with no way to cancel it.
        if (mCarInfo == null) {
            dismissProgressDialog();
        }

    }

    private Response.Listener<List<CarYearType>> getCarYearListener() {
        return new Response.Listener<List<CarYearType>>() {
            @Override
            public void onResponse(List<CarYearType> response) {
                // Only the first year entry is used to build the dealer query. An empty or null
                // list ends the chain with the no-data message.
                if (!ListUtils.isEmpty(response)) {
                    CarYearType carYearType = response.get(0);
                    String url = DealerApi.getMaintenanceUrl(carYearType, mCityId);
                    GsonRequest<DealerList> listRequest = new GsonRequest<DealerList>(url,
                            DealerList.class, responseListener(), errorLis());
                    executeRequest(listRequest);
                } else {
                    dismissProgressDialog();
                    errInfo.setText("暂时没有4S店数据");
                    mListView.setEmptyView(viewNull);
                }
            }
        };
    }

    private Response.ErrorListener errorLis() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shared by both requests in the chain, so a failure at either step ends loading
                // the same way.
                dismissProgressDialog();
                errInfo.setText(R.string.net_error);
                mListView.setEmptyView(viewNull);
            }

        };
    }

    private void initView() {
        requestLoc = (ImageView) findViewById(R.id.iv_request_loc);
        requestLoc.setOnClickListener(this);

        viewNull = findViewById(R.id.ll_null);
        viewNull.setOnClickListener(this);
        // Translucent window format is set before the MapView is looked up and used.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在加载...");
        // Not cancelable, so the dialog stays until a callback or initData dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapController = mMapView.getController();
        mListView = (ListView) findViewById(R.id.dealer_list);
        errInfo = (TextView) viewNull.findViewById(R.id.tv_content);
        mViewChangeBtn = (Button) findViewById(R.id.find_4s_change_bt);
        mViewChangeBtn.setOnClickListener(this);
        setTitle("周边4S店");

        /**
         * 设置初始状态为显示列表
         */
        setState(false, false);

        mMapController.enableClick(true);
        mMapController.setZoom(11);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_4s_change_bt:

                MobclickAgent.onEvent(this, "4Snearby-map-click");
                // Any open marker popup is closed before flipping, so it does not stay attached to
                // the hidden map.
                if (pop != null) {
                    pop.hidePop();
                    mMapView.removeView(mPopView);
                }
                mMapIsShowing = !mMapIsShowing;
                setState(mMapIsShowing, true);
                break;
            case R.id.iv_request_loc:
                isRequest = true;
                // Asks for a single fresh fix. The listener sees isRequest and recentres the map
                // on it.
                mLocClient.requestLocation();
                ToastUtils.showShort(R.string.map_request_loc);

                break;
        }

    }

    /**
     * 地图图层加覆盖物列表
     */
    public void initOverlay(List<Dealer> list) {
        mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_gcoding), mMapView,
                list);
        // Items are added in list order, so overlay index i is dealer i. onTap relies on this.
        for (int i = 0; i < list.size(); i++) {
            Dealer dealer = list.get(i);
            double latitude = dealer.getBaiduMapLat();
            double longtitude = dealer.getBaiduMapLng();
            // Degrees are converted to integer microdegrees and truncated, e.g. latitude
            // 31.2304567 becomes 31230456.
            GeoPoint p = new GeoPoint((int) (latitude * 1E6), (int) (longtitude * 1E6));
            OverlayItem item = new OverlayItem(p, "", dealer.getDealerName());
            mOverlay.addItem(item);
        }
        mItems = new ArrayList<OverlayItem>();
        mItems.addAll(mOverlay.getAllItem());
        mMapView.getOverlays().add(mOverlay);
        mMapView.refresh();
        // 向地图添加自定义View.
        mPopView = getLayoutInflater().inflate(R.layout.view_map_popup, null);
        name = (TextView) mPopView.findViewById(R.id.dealer_name);
        tel = (TextView) mPopView.findViewById(R.id.dealer_tel);
        hourDiscount = (TextView) mPopView.findViewById(R.id.tv_hour_discount);
        materialDiscount = (TextView) mPopView.findViewById(R.id.tv_material_discount);

        // 控制泡泡的点击监听
        PopupClickListener popListener = new PopupClickListener() {
            @Override
            public void onClickedPopup(int index) {
                // The index argument is ignored. The target is whichever dealer the last marker
                // tap stored in currentDealer.
                mMapView.refresh();
                if (currentDealer != null) {
                    Intent intent = new Intent(mContext, DealerDetailsActivity.class);
                    intent.putExtra("intent_dealer", currentDealer);
                    intent.putExtra("usercarinfo", mCarInfo);
                    intent.putExtra("cityid", mCityId);
                    startActivity(intent);
                    if (pop != null) {
                        pop.hidePop();
                    }
                }
            }
        };
        pop = new PopupOverlay(mMapView, popListener);

    }

    private void initLocation() {
        // 定位初始化
        mLocClient = new LocationClient(this);
        locData = new LocationData();
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Scan span is the interval in milliseconds between periodic fixes, here one hour. Fixes
        // in between come from requestLocation.
        option.setScanSpan(3600000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        myLocationOverlay = new MyLocationOverlay(mMapView);
        // The same locData object is mutated by the listener and re-set on the overlay on each
        // fix.
        myLocationOverlay.setData(locData);
        mMapView.getOverlays().add(myLocationOverlay);
        mMapView.refresh();

    }

    /**
     * 设置4s店的显示样式
     */
    private void setState(boolean showMap, boolean hasAnim) {
        if (showMap) {
            mViewChangeBtn.setBackgroundResource(R.drawable.find4s_for_map_selector);
        } else {
            mViewChangeBtn.setBackgroundResource(R.drawable.find4s_for_list_selector);
        }
        if (showMap) {
            requestLoc.setVisibility(View.VISIBLE);
        } else {
            requestLoc.setVisibility(View.GONE);
        }
        View contentView;
        View hiddenView;

        // When the list has no adapter (no data yet), the empty view takes the list's place, both
        // as the view to show and as the view to hide.
        if (showMap) {
            contentView = mMapView;
            hiddenView = mListView;
            if (mListView.getAdapter() == null) {
                hiddenView = viewNull;
            }
        } else {
            contentView = mListView;
            hiddenView = mMapView;
            if (mListView.getAdapter() == null) {
                contentView = viewNull;
            }
        }
        // Visibility only changes through showAnim, so calls with hasAnim false leave the shown
        // view as it is.
        if (hasAnim) {
            showAnim(contentView, hiddenView);
        }
    }

    private void showAnim(final View contentView, final View hiddenView) {
        // Incoming view turns from -90 to 0 degrees around the screen centre. Its 500 ms start
        // offset makes it begin exactly when the outgoing view's 500 ms turn from 0 to 90 ends,
        // which gives the flip effect.
        Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
                KeeperApp.screenWidth / 2, KeeperApp.screenHeight / 2, 0, false);
        rotation.setDuration(500);
        rotation.setStartOffset(500);
        // The incoming view is made visible at once but stays edge-on until its delayed turn
        // starts.
        contentView.setVisibility(View.VISIBLE);
        Rotate3dAnimation rotation2 = new Rotate3dAnimation(0, 90,
                KeeperApp.screenWidth / 2, KeeperApp.screenHeight / 2, 0, false);
        rotation2.setDuration(500);
        contentView.startAnimation(rotation);
        hiddenView.startAnimation(rotation2);
        rotation2.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // The outgoing view is removed only after its turn ends, so it stays visible while
                // it rotates away.
                hiddenView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void showProgressDialog() {
        ToolBox.showDialog(this, mProgressDialog);
    }

    @Override
    protected void dismissProgressDialog() {
        ToolBox.dismissDialog(this, mProgressDialog);
    }

    @Override
    protected void onPause() {
        // The MapView must receive the activity's pause and resume calls to stop and restart its
        // rendering.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the MapView is destroyed, because the listener refreshes
        // the map on each fix.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mMapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out-to-right transition whenever this screen closes.
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
    }

    /**
     * 地图覆盖图层
     */
    public class MyOverlay extends ItemizedOverlay<OverlayItem> {

        public MyOverlay(Drawable defaultMarker, MapView mapView, List<Dealer> list) {
            // The list argument is not stored. Taps read the activity's dealerList instead.
            super(defaultMarker, mapView);
        }

        @Override
        public boolean onTap(int index) {
            OverlayItem item = getItem(index);
            currentDealer = dealerList.get(index);
            if (currentDealer != null) {
                name.setText(currentDealer.getDealerName().trim());
                tel.setText(currentDealer.getCallCenterNumber().trim());
                float hourDiscount1 = currentDealer.getHourDiscount();
                float materialDiscount1 = currentDealer.getMaterialDiscount();
                // A zero discount hides its label. Otherwise the value is shown between a label
                // and a suffix, e.g. 8.5 gives "工时费8.5折".
                if (hourDiscount1 != 0) {
                    hourDiscount.setVisibility(View.VISIBLE);
                    hourDiscount.setText("工时费"
                            .concat(String.valueOf(hourDiscount1))
                            .concat("折"));
                } else {
                    hourDiscount.setVisibility(View.GONE);
                }
                if (materialDiscount1 != 0) {
                    materialDiscount.setVisibility(View.VISIBLE);
                    materialDiscount.setText("材料费"
                            .concat(String.valueOf(materialDiscount1))
                            .concat("折"));
                } else {
                    materialDiscount.setVisibility(View.GONE);
                }
                // The popup is placed at the tapped marker's point, shifted 60 by the popup's
                // offset argument.
                pop.showPopup(mPopView, item.getPoint(), 60);
            }
            // Returning true marks the marker tap as handled.
            return true;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
            if (pop != null) {
                pop.hidePop();
                mMapView.removeView(mPopView);
            }
            // Returning false leaves the tap unconsumed, so the map keeps handling it as usual.
            return false;
        }

    }

    /**
     * 列表请求成功回调
     */
    private Response.Listener<DealerList> responseListener() {
        return new Response.Listener<DealerList>() {
            @Override
            public void onResponse(DealerList response) {
                // The dialog is closed first so every outcome below, filled or empty, ends
                // loading.
                dismissProgressDialog();
                dealerList = response.getData();
                if (!ListUtils.isEmpty(dealerList)) {
                    // The adapter is set only when there is data. That is what setState checks to
                    // choose between the list and the empty view.
                    mListView.setAdapter(new Find4sDealerAdapter(response.getData()));
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            Intent intent = new Intent(mContext, DealerDetailsActivity.class);
                            intent.putExtra("intent_dealer",
                                    (Serializable) dealerList.get(position));
                            intent.putExtra("usercarinfo", mCarInfo);
                            intent.putExtra("cityid", mCityId);
                            startActivity(intent);
                        }
                    });
                    // Markers are built from the same list as the adapter, so list positions and
                    // marker indexes point to the same dealers.
                    initOverlay(dealerList);
                } else {
                    errInfo.setText("暂时没有4S店数据");
                    mListView.setEmptyView(viewNull);
                }
            }
        };
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored entirely and leaves the first-fix flag set, so the next real
            // fix still recentres the map.
            if (location != null) {

                locData.latitude = location.getLatitude();
                locData.longitude = location.getLongitude();
                // 如果不显示定位精度圈，将accuracy赋值为0即可
                locData.accuracy = location.getRadius();
                locData.direction = location.getDerect();
                // 更新定位数据
                myLocationOverlay.setData(locData);
                // 更新图层数据执行刷新后生效
                if (mMapView != null && mMapView.isShown()) {
                    mMapView.refresh();
                }

                // 请求定位后第一次定位自动定位到中心
                if (isRequest || isFirstLoc) {
                    // 移动地图到定位点
                    mMapController.animateTo(new GeoPoint(
                            (int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
                    isRequest = false;
                }

                // Cleared after every non-null fix, so later periodic fixes only move the location
                // marker, not the map.
                isFirstLoc = false;
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
