/*
 * Shows the signed-in user's cars from the local database in a swipe-to-delete list. Tapping a car
 * opens the edit screen, or, when the screen was launched with the SELECT_CAR extra set, returns
 * that car as JSON and closes. The list is rebuilt through showCarsFromDataBase on create, on
 * resume, after any presenter completion or error, and when SyncService broadcasts that cars were
 * synced. initData must run before initView, because the adapter it builds is handed to the list
 * view there. Adding a car starts CarEditActivity for a result, which in selection mode stores the
 * new car id in preferences.
 */
package com.view.carhousekeeper.Personal.carmanager.carlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.engine.bean.home.Car;
import com.google.gson.Gson;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarEditActivity;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.service.SyncService;
import com.view.pub.BaseFun;
import com.view.utils.IntentUtils;
import com.view.utils.PrefUtils;
import com.view.utils.Utils;
import com.view.utils.swipingmenu.SwipeMenu;
import com.view.utils.swipingmenu.SwipeMenuCreator;
import com.view.utils.swipingmenu.SwipeMenuItem;
import com.view.utils.swipingmenu.SwipeMenuListView;
import com.drarono.carhousekeeper.R;

import java.util.List;

/**
 * 车辆列表信息-编辑车辆信息
 */
public class CarListActivity extends BaseActivity<CarListContract.View, CarListPresenter> implements
        CarListContract.View {
    private CarListAdapter mAdapter;
    private List<Car> mCars;
    private View empty_view;
    /**
     * Used as the intent extra key read in initData, and as both the broadcast action and the
     * extra key when a car is picked.
     */
    public static final String SELECT_CAR = "carlist_select_car";//跳转至本界面获取广播传值的EXTRA_KEY

    private SwipeMenuListView lv_cars;//滑动ListView
    //车辆同步完成后刷新列表
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SyncService.BROADCAST_MSG_CARS_SYNCED.equals(action)) {
                showCarsFromDataBase();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering first stops a late sync broadcast from reloading into the views that are
        // nulled just below.
        unregisterReceiver(receiver);
        empty_view = null;
        lv_cars = null;
        mAdapter = null;
        mCars = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_list);
        // Order matters: initData creates mAdapter and reads the selection flag before initView
        // attaches the adapter and the click listeners.
        initData();
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SyncService.BROADCAST_MSG_CARS_SYNCED);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initData() {
        // Starts a server sync; when SyncService broadcasts that cars were synced, the receiver
        // reloads the list.
        SyncService.syncServer(this);
        isSelected = IntentUtils.getBooleanExtra(getIntent(), CarListActivity.SELECT_CAR, false);
        mAdapter = new CarListAdapter(this);
        // This runs before initView, so empty_view and lv_cars are still null here; the null
        // checks in showCarInfoList and showEmptyView skip the visibility change, and only the
        // adapter data is set.
        showCarsFromDataBase();
    }

    @Override
    protected void initView() {
        setTitle("车辆管理");
        empty_view = findViewById(R.id.empty_view);//车辆列表无数据空占位view

        /**
         * 侧滑菜单添加
         */
        lv_cars = (SwipeMenuListView) findViewById(R.id.slv_cars);
        lv_cars.setAdapter(mAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF8,
                        0x4A, 0x49)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(getApplicationContext(), 56));
                deleteItem.setIcon(R.drawable.car_del_selector);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_cars.setMenuCreator(creator);
        // step 2. listener item click event
        lv_cars.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator above adds a single item, so index 0 is the delete item.
                switch (index) {
                    case 0:
                        onDeleteCar(position, mCars.get(position));
                        break;
                }
            }
        });
        // set SwipeListener
        lv_cars.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        lv_cars.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Remembered so that onDeleteCar can turn an adapter position into an offset from
                // the first visible row.
                firstitemid = firstVisibleItem;
            }
        });
        lv_cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode the tapped car is sent both as a package-scoped broadcast and
                // as the result intent, so a caller can receive it either way.
                if(isSelected){
                    Gson gson = new Gson();
                    Intent intent = new Intent();
                    intent.setAction(SELECT_CAR);
                    intent.setPackage(getPackageName());
                    intent.putExtra(SELECT_CAR, gson.toJson(mCars.get(position)));
                    sendBroadcast(intent);
                    setResult(RESULT_OK,intent);
                    CarListActivity.this.finish();
                }else {
                    onEditCar(mCars.get(position));
                }
            }
        });
        lv_cars.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BaseFun.makeToast(getApplicationContext(),"向左滑动可以选择删除，编辑");
                return true;
            }
        });
    }

    /**
     * Adapter position of the top visible row, updated on every scroll event.
     */
    protected int firstitemid;

    @Override
    protected void onResume() {
        // Reloads on every return to the screen, so changes made in CarEditActivity show up.
        showCarsFromDataBase();
        super.onResume();
    }

    protected void onEditCar(Car car) {
        Intent intent = new Intent(this, CarEditActivity.class);
        Gson gson = new Gson();
        // The car is passed as a JSON string under CAR_INFO.
        intent.putExtra(CarEditActivity.CAR_INFO, gson.toJson(car));
        startActivity(intent);
    }

    protected void onDeleteCar(int postion, Car car) {
        // The list is not changed here; it is rebuilt from the database when the presenter calls
        // onComplete or onError.
        mPresenter.delete(getUser_2().getUserid(), car);
        // closeMenu gets the row's offset from the first visible row, e.g. position 7 with
        // firstitemid 5 gives 2.
        lv_cars.closeMenu(postion-firstitemid);
    }

    @Override
    protected CarListPresenter createPresenter() {
        return new CarListPresenter(this);
    }

    @Override
    public void showCarInfoList(List<Car> cars) {
        // Ends the loading indicator started in showCarsFromDataBase.
        cancelLoading();
        if (empty_view != null && lv_cars != null) {
            empty_view.setVisibility(View.GONE);
            lv_cars.setVisibility(View.VISIBLE);
        }
        // Keeps mCars the same list the adapter shows, so click positions index into the displayed
        // data.
        mCars = cars;
        mAdapter.setData(cars);
    }

    @Override
    public void onError(String err) {
        // Even on failure the list is rebuilt from local data before the base class handles the
        // error.
        showCarsFromDataBase();
        super.onError(err);
    }

    @Override
    public void onComplete(int taskid) {

        showCarsFromDataBase();
    }

    private void showCarsFromDataBase() {
        // Each path below ends the loading indicator, either directly or through showCarInfoList.
        showLoading();
        // Covers calls made before a presenter exists.
        if (mPresenter == null) {
            cancelLoading();
            return;
        }
        this.mCars = mPresenter.loadCarsfromDataBase(getUser_2().getUserid());
        // Only null shows the empty view; an empty list goes to showCarInfoList, which hides the
        // placeholder and shows zero rows.
        if (mCars == null) {
            showEmptyView();
            cancelLoading();
            return;
        }
        showCarInfoList(mCars);
    }

    @Override
    public void showEmptyView() {
        if (empty_view != null && lv_cars != null) {
            empty_view.setVisibility(View.VISIBLE);
            lv_cars.setVisibility(View.GONE);
        }
    }

    //添加车按钮点击事件
    public void onAddCar(View v) {
        Intent intent = new Intent(this, CarEditActivity.class);
        // Request code 0 is the only case handled in onActivityResult.
        startActivityForResult(intent, 0);
    }

    private boolean isSelected;

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        if (resultcode == RESULT_OK) {
            switch (requestcode) {
                case 0:
                    if (data != null) {
                        // In selection mode the new car's id is saved under a key suffixed with
                        // the user id, and the screen closes. Otherwise the result is not used
                        // here, and onResume reloads the list instead.
                        String usercarid = IntentUtils.getStringExtra(data, "usercarid");
                        if (isSelected) {
                            PrefUtils.setString(CarListActivity.this, PrefUtils.SettingsField.SERVERICE_USERCARID.toString() + getUser_2().getUserid(), usercarid + "");
                            finish();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestcode, resultcode, data);
    }
}
