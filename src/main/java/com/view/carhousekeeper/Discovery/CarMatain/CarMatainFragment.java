/*
 * Shows the user's current car with its recent maintenance items, or an empty view offering to add
 * a car. Each resume reads the last chosen car id from preferences, asks the presenter for that
 * car or the default car, and binds it. Binding saves the id back and starts the presenter's
 * network request, whose answer arrives in showCarMatainItems and fills the list adapter and the
 * url field. Tapping the card opens that url in a web page, or the login page for user id 0. A
 * broadcast receiver, registered in onCreateView and unregistered in onDestroyView, switches the
 * car when one is picked from the car list.
 */
package com.view.carhousekeeper.Discovery.CarMatain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.bean.discovery.CarMatainItems;
import com.engine.bean.home.Car;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.view.carhousekeeper.Personal.carmanager.carlist.CarListActivity;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarEditActivity;
import com.view.carhousekeeper.Personal.carmanager.selectcar.SelectCarFragment;
import com.view.carhousekeeper.Personal.login.LoginActivity;
import com.view.carhousekeeper.base.BaseFragment;
import com.view.carhousekeeper.base.web.WebPageActivity;
import com.view.utils.CustomImageView;
import com.view.utils.IntentUtils;
import com.view.utils.MyListView;
import com.view.utils.PrefUtils;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

/**
 * 描述
 * 愛保車 根據選擇的車,可以查看最近的保養項目列表, 跳轉到商家列表頁
 */

public class CarMatainFragment extends BaseFragment<CarMatainContract.View, CarMatainPresenter> implements
        CarMatainContract.View {
    private View empty_view;
    private TextView tv_addcar;
    private CardView card_current_car;
    private CustomImageView im_car;
    private TextView tv_carname;
    private TextView tv_carnum;
    private TextView tv_carmile;
    private MyListView lv_matain_items;
    private TextView tv_matainitems_label;
    /**
     * The car now on screen; set by loadData or by the receiver, and the object whose picture
     * field showCurrentCarInfo may blank before the request.
     */
    private Car mCar;

    private CarMatainListAdapter mAdapter;
    private SelectCarFragment mFrag;
    private CardView card_select_car;
    /**
     * Container for the car card; its visibility is always the opposite of empty_view.
     */
    private View ns_default_car;

    /**
     * Last chosen car id read from preferences; the key is SERVERICE_USERCARID plus the user id,
     * so each user keeps a separate choice.
     */
    private String usercarid;
    /**
     * Page opened when the car card is tapped; cleared before each request, set from the response,
     * and replaced by the error asset page when empty or offline.
     */
    private String url;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_services, container, false);
        initView(rootView);
        // The receiver is registered here and unregistered in onDestroyView, so it lives as long
        // as this view.
        IntentFilter filter = new IntentFilter();
        filter.addAction("select_car");
        filter.addAction("carlist_select_car");
        getActivity().registerReceiver(receiver, filter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the lookup on every resume means returning from the car edit or car list pages
        // loads the car again.
        loadData();
    }

    private void loadData() {
        usercarid = PrefUtils.getString(mcontext, PrefUtils.SettingsField.SERVERICE_USERCARID.toString() + getUser().getUserid(), "");
        // loadCurrentCar already falls back to the default car, so mCar is null here only when
        // neither the stored id nor the default gives a car.
        mCar = mPresenter.loadCurrentCar(getUser().getUserid(), usercarid);

        if (null == mCar) {
            // The stale id is removed before the default lookup is repeated, so the next resume
            // does not try it again.
            PrefUtils.remove(mcontext, PrefUtils.SettingsField.SERVERICE_USERCARID.toString() + getUser().getUserid());
            mCar = mPresenter.loadCurrentCar(getUser().getUserid(), "");//如果當前用戶沒有上一次選中的車的信息,則查詢默認車
        } else {//如果有則更新下當前用戶選擇的車
            // When the stored id was unknown but a default car was found, this overwrites the
            // preference with the default car's id.
            PrefUtils.setString(mcontext, PrefUtils.SettingsField.SERVERICE_USERCARID.toString() + getUser().getUserid(), mCar.getUsercarid());
        }

        if (null == mCar) {
            showEmptyView();
        } else {
            showCurrentCarCard();
            showCurrentCarInfo(mCar);
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData sets the adapter that showCarMatainItems fills; this callback comes after
        // initView has found the list and before onResume starts any request.
        initData();
    }

    private View.OnClickListener selectCar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), CarListActivity.class);
            // The boolean extra has the same name as the broadcast action that receiver waits for
            // when a car is picked.
            intent.putExtra("carlist_select_car", true);
            getActivity().startActivity(intent);
        }
    };

    private View.OnClickListener addCar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), CarEditActivity.class);
            getActivity().startActivity(intent);
        }
    };

    private View.OnClickListener jump2Matain = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //如果当前用户为游客,跳转到登录页
            if (0 == getUser().getUserid()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {//商家列表页
                try {
                    // The error asset page is stored back into url, so later taps reuse it until
                    // the next request clears url.
                    if (TextUtils.isEmpty(url)) {
                        url = "file:///android_asset/error.html";
                    }
                    Intent intent = new Intent(getActivity(), WebPageActivity.class);
                    intent.putExtra(WebPageActivity.WEB_TITLE, "商家列表");
                    intent.putExtra(WebPageActivity.WEB_URL, url);
                    intent.putExtra(WebPageActivity.WEB_TITLE_BAR_VISIABLE, false);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void initView(View view) {
        ns_default_car = view.findViewById(R.id.ns_default_car);
        card_current_car = (CardView) view.findViewById(R.id.card_current_car);
        // Only the current-car card opens the merchant list; the maintenance label and list are
        // looked up inside that card.
        card_current_car.setOnClickListener(jump2Matain);
        im_car = (CustomImageView) card_current_car.findViewById(R.id.im_car);
        tv_carname = (TextView) card_current_car.findViewById(R.id.tv_carname);
        tv_carnum = (TextView) card_current_car.findViewById(R.id.tv_carnum);
        tv_carmile = (TextView) card_current_car.findViewById(R.id.tv_carmile);
        tv_carnum = (TextView) card_current_car.findViewById(R.id.tv_carnum);
        tv_matainitems_label = (TextView) card_current_car.findViewById(R.id.tv_matainitems_label);
        lv_matain_items = (MyListView) card_current_car.findViewById(R.id.lv_matain_items);

        card_select_car = (CardView) view.findViewById(R.id.card_select_car);
        card_select_car.setOnClickListener(selectCar);

        empty_view = view.findViewById(R.id.empty_view);
        tv_addcar = (TextView) view.findViewById(R.id.tv_addcar);
        tv_addcar.setOnClickListener(addCar);
        // Underlines the add-car text so it reads as a link.
        tv_addcar.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void initData() {
        mAdapter = new CarMatainListAdapter(mcontext);
        lv_matain_items.setAdapter(mAdapter);

    }

    @Override
    public void clear() {
        // Drops references to the car and views; the show methods dereference these fields, so
        // none of them may run after this.
        mCar = null;
        tv_matainitems_label = null;
        card_current_car = null;
        card_select_car = null;
        im_car = null;
        tv_carname = null;
        tv_carnum = null;
        tv_carmile = null;
        lv_matain_items = null;
        mFrag = null;
        empty_view = null;
        tv_addcar = null;
        ns_default_car = null;
    }

    @Override
    protected CarMatainPresenter createPresenter() {
        return new CarMatainPresenter(mcontext);
    }

    /**
     * The presenter calls this with 0 when its request completes; nothing is needed here.
     */
    @Override
    public void onComplete(int taskid) {

    }

    @Override
    public void showCurrentCarCard() {
        ns_default_car.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
    }

    @Override
    public void showCarMatainItems(CarMatainItems matainItems) {
        // A null response or an empty list hides both the label and the rows.
        if (null != matainItems) {
            // The link is kept even when the item list is empty, so the card still opens the page
            // from the response.
            url = matainItems.getTransferurl();
            if (null == matainItems.getData() || matainItems.getData().size() == 0) {//沒有保養項目列表
                tv_matainitems_label.setVisibility(View.GONE);
                lv_matain_items.setVisibility(View.GONE);

            } else {//有保養項目列表
                tv_matainitems_label.setVisibility(View.VISIBLE);
                lv_matain_items.setVisibility(View.VISIBLE);
                // The adapter keeps the response's list object itself and redraws.
                mAdapter.setData(matainItems.getData());
            }
        } else {
            tv_matainitems_label.setVisibility(View.GONE);
            lv_matain_items.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        ns_default_car.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCurrentCarInfo(Car car) {
        if (car == null) {
            showEmptyView();
        } else {
            // Saving here makes a car picked through the receiver the stored choice for the next
            // resume.
            PrefUtils.setString(mcontext, PrefUtils.SettingsField.SERVERICE_USERCARID.toString() + getUser().getUserid(), car.getUsercarid());
            showCurrentCarCard();
            // A picture starting with http is loaded as a URL, any other non-empty value is
            // decoded as Base64 image bytes, and an empty value is passed to Glide as it is with
            // the same placeholder.
            if (!TextUtils.isEmpty(car.getCarpic())) {
                if(car.getCarpic().startsWith("http")) {
                    Glide.with(this).load(car.getCarpic()).dontAnimate().placeholder(R.drawable.bg_default_car).into(im_car);
                } else {//本地car圖片
                    Glide.with(this).load(Base64.decode(car.getCarpic(), Base64.DEFAULT)).dontAnimate().placeholder(R.drawable.bg_default_car).into(im_car);
                }
            } else {
                Glide.with(this).load(car.getCarpic()).dontAnimate().placeholder(R.drawable.bg_default_car).into(im_car);
            }
            Utils.setText(tv_carname, car.getCarfullname(), "");

            // Character code 183 goes between the first plate character and the rest; for prefix
            // "P" and plate "ab123", the text is "P", "A", that character, then "B123".
            char sybml = 183;
            if (!TextUtils.isEmpty(car.getPlatenumber())) {
                Utils.setText(tv_carnum, car.getPrefixname() + car.getPlatenumber().toUpperCase().charAt(0) + sybml + car.getPlatenumber().toUpperCase().substring(1), "");
            } else {
                tv_carnum.setText("");
            }

            // A mileage of 1200 gives the label followed by "1200km"; the bare label is the second
            // argument.
            Utils.setText(tv_carmile, "行驶里程：" + car.getMileage() + "km", "行驶里程：");
            // Both callers pass mCar itself, so this blanks the shown car's picture unless it
            // begins with "http:", a Base64 or "https:" value included, before the car is sent in
            // the request.
            if (TextUtils.isEmpty(mCar.getCarpic()) || !mCar.getCarpic().startsWith("http:")) {
                mCar.setCarpic("");
            }
            // Clearing url first means a tap before this request answers, or after it fails, opens
            // the error asset page.
            url = "";
            mPresenter.loadCarMatainItems(getUser().getUserid(), mCar);
        }
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("select_car".equals(action)) {
                //没用。
            } else if ("carlist_select_car".equals(action)) {
                //选中车回来。
                String carString = IntentUtils.getStringExtra(intent, "carlist_select_car");
                if (null != carString) {
                    Gson gson = new Gson();
                    Car selected;
                    try {
                        // Malformed JSON is ignored and the screen keeps its current car.
                        selected = gson.fromJson(carString, Car.class);
                    } catch (JsonSyntaxException e) {
                        return;
                    }
                    if (null == selected || TextUtils.isEmpty(selected.getUsercarid())) {
                        return;
                    }
                    // The picked car is looked up again locally instead of being shown from the
                    // broadcast JSON; since loadCurrentCar falls back to the default car, the id
                    // comparison rejects that fallback when the picked id is not found.
                    Car stored = mPresenter.loadCurrentCar(getUser().getUserid(), selected.getUsercarid());
                    if (null != stored && selected.getUsercarid().equals(stored.getUsercarid())) {
                        mCar = stored;
                        showCurrentCarInfo(mCar);
                    }
                }
            }
        }
    };

    @Override
    public void onNetworkChanged(boolean isconnected, int networkt_type) {
        // Regaining a connection reloads the car and requests its items again; losing it points
        // url at the error page until the next request clears url.
        if(isconnected) {
            loadData();
        } else {
            url = "file:///android_asset/error.html";
        }
    }
}
