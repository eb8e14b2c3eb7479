/*
 * Abstract base fragment that creates and binds its presenter in onAttach, and in onDetach calls
 * the subclass's clear() before unbinding and dropping it. While its view exists it listens for
 * connectivity broadcasts, registered in onCreateView and unregistered in onDestroyView, and
 * reports each change through onNetworkChanged. It implements the IBaseView callbacks: a dialog
 * for errors, a toast for exceptions, and for loading a centered spinner added over the activity's
 * content frame. Helper methods ask for groups of runtime permissions through AndPermission, and
 * the answers reach it through onRequestPermissionsResult.
 */
package com.view.carhousekeeper.base;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.engine.bean.personal.BUUser;
import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.pub.BaseFun;
import com.view.pub.permission.AndPermission;
import com.view.utils.network_monitor.NetWorkUtil;

import java.lang.ref.WeakReference;

public abstract class BaseFragment<V, T extends BasePresenter<V>> extends Fragment implements IBaseView {

    /**
     * Screen width and height in pixels, filled by initBaseData from the attaching context's
     * display metrics.
     */
    protected int winW;
    protected int winH;
    /**
     * Set in onAttach before initBaseData runs, because initBaseData reads resources through it.
     */
    protected Context mcontext;

    //初始化 和 释放 存在于presenter中。
    protected T mPresenter;
    /**
     * Spinner made by showLoading, or null; set to null whenever the view is created or destroyed.
     */
    protected ProgressBar mProgressBar;
    /**
     * Last non-null message passed to onError.
     */
    public String error;
    /**
     * Last non-null message passed to onException.
     */
    private String mecxception;


    /**
     * A null intent is replaced by an empty one, so callers only pass an intent when they need
     * extras; setClass always overwrites the intent's target with the given class.
     */
    public void StartActivity(Class<?> target, Intent myIntent) {
        if (myIntent == null) {
            myIntent = new Intent();
        }
        myIntent.setClass(getActivity(), target);
        startActivity(myIntent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;

        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }

        initBaseData();
        initProgress();
    }

    /**
     * Listener for connectivity broadcasts; its lifetime follows the fragment's view, see
     * onCreateView and onDestroyView.
     */
    protected BroadcastReceiver mNetBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // NetWorkUtil reports -1 when there is no network, and any other state counts as
                // connected; for example state -1 gives onNetworkChanged(false, -1).
                int state=NetWorkUtil.getNetWorkState(context);
                boolean isconnected=true;
                if(state == -1){
                    isconnected=false;
                }

                onNetworkChanged(isconnected,state);
            }
        }
    };

    @Override
    public void onNetworkChanged(boolean isconnected,int networkt_type) {
        if(isconnected){
            Log.d("cxd network", "网络已连接" );
        }else{
            Log.d("cxd network", "网络已断开" );
        }
    }


    /**
     * Subclass hook that this class never calls.
     */
    protected abstract void initData();




    /**
     * 注册广播,加载布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered each time a view is created and unregistered in
        // onDestroyView, so the two must stay paired. A spinner left from an earlier view is
        // hidden and forgotten, so showLoading builds a new one.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetBroadcastReceiver, filter);
        if(mProgressBar != null){
            mProgressBar.setVisibility(View.GONE);
            mProgressBar = null;
        }

        // The base Fragment returns no view here, so subclasses override this method and call
        // super to keep the receiver registration.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        // clear() runs while the presenter is still bound; the presenter is then unbound and
        // dropped so it no longer reaches this fragment.
        clear();
        if (mPresenter != null) {
            mPresenter.detacheView();
            mPresenter = null;
        }

        super.onDetach();
    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroyView() {
        if(mProgressBar != null){
            mProgressBar.setVisibility(View.GONE);
            mProgressBar = null;
        }

        // Undoes the registration from onCreateView; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(mNetBroadcastReceiver);

        super.onDestroyView();
    }

    @Override
    public void onError(String err) {
        // Null messages are ignored; otherwise a dialog shows the message and it is kept in error.
        if(err!= null){
            BaseFun.showPositiveDialog(getActivity(),err);
            error = err;
        }
    }

    @Override
    public void onException(String ecxception) {
        // Null messages are ignored; otherwise a toast shows the message and it is kept in
        // mecxception.
        if(ecxception!= null){
            BaseFun.makeToast(getActivity(),ecxception);
            mecxception = ecxception;
        }
    }

    @Override
    public void onComplete(int taskid) {

    }

    public BUUser getUser(){
        // The current user is looked up through UserPresenter with the host activity.
        return UserPresenter.getUser(getActivity());
    }


    /**
     * Subclass hook that this class never calls.
     */
    protected abstract void initView(View view);

    /**
     * 初始化基本数据
     */
    protected void initBaseData() {
        winW = mcontext.getResources().getDisplayMetrics().widthPixels;
        winH = mcontext.getResources().getDisplayMetrics().heightPixels;


    }

    /**
     * Called from onDetach before the presenter is unbound.
     */
    public abstract void clear();

    /**
     * Empty hook run at the end of onAttach, after the screen size is known.
     */
    protected void initProgress() {

    }

    @Override
    public void showLoading() {
        // Each call replaces the current bar. The old one is hidden and removed from its parent, and
        // a new one is added to the activity's content frame. The bar stays null when the fragment
        // has no activity.
        if(mProgressBar != null){
            mProgressBar.setVisibility(View.GONE);
            if (mProgressBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) mProgressBar.getParent()).removeView(mProgressBar);
            }
            mProgressBar = null;
        }
        if (mProgressBar == null) {
            mProgressBar = CreateProgressBar(this, null);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cancelLoading() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

    }


    /**
     * Returns null when the fragment or its activity is null. Otherwise it makes a hidden spinner
     * centered in the activity's content container, cast to FrameLayout, optionally with a custom
     * indeterminate drawable, and adds it there; showLoading then makes it visible.
     */
    public  ProgressBar CreateProgressBar(Fragment fmg, Drawable customIndeterminateDrawable) {
        ProgressBar progressBar = null;
        if(fmg != null) {
            WeakReference<Activity> mactivity = new WeakReference<Activity>(fmg.getActivity());
            if(mactivity != null &&mactivity.get() != null){
                FrameLayout rootContainer = (FrameLayout) mactivity.get().findViewById(android.R.id.content);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                progressBar = new ProgressBar(fmg.getActivity());
                progressBar.setVisibility(View.GONE);
                progressBar.setLayoutParams(lp);
                if(customIndeterminateDrawable!=null){
                    progressBar.setIndeterminateDrawable(customIndeterminateDrawable);
                }
                rootContainer.addView(progressBar);
            }
        }
        return progressBar;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(this,requestCode,permissions, grantResults);
    }


    /**
     * Each helper sends one request for the given fragment and code; the answer comes back through
     * onRequestPermissionsResult with the same request code.
     */
    public void requestStoragePermision(Fragment fragment, int requestcode) {
        //存储权限
        AndPermission.with(fragment)
                .requestCode(requestcode)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    /**
     * Asks for body sensors together with the two external-storage permissions.
     */
    public void requestSensorPermision(Fragment fragment, int requestcode) {
        //传感器
        AndPermission.with(fragment)
                .requestCode(requestcode)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BODY_SENSORS)
                .send();
    }

    /**
     * Phone and call permissions, requested along with external storage.
     */
    public void requestPhonePermision(Fragment fragment, int requestcode) {
        //手机权限
        AndPermission.with(fragment)
                .requestCode(requestcode)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE
                        , Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG
                        , Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP
                        , Manifest.permission.PROCESS_OUTGOING_CALLS)
                .send();
    }

    /**
     * This group has no storage permissions; it combines location with network and Wi-Fi access.
     */
    public void requestLocationPermision(Fragment fragment, int requestcode) {
        //定位
        AndPermission.with(fragment)
                .requestCode(requestcode)
                .permission(Manifest.permission.INTERNET,Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE
                        , Manifest.permission.ACCESS_NETWORK_STATE)
                .send();
    }

    public void requestCalendarPermision(Fragment fragment, int requestcode) {
        //日历
        AndPermission.with(fragment)
                .requestCode(requestcode)
                .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .send();
    }

    public void requestCameraPermision(Fragment fragment, int requestcode) {
        //相机
        AndPermission.with(fragment)
                .requestCode(requestcode)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA)
                .send();
    }

    public void requestMicroPhonePermision(Fragment fragment, int requestcode) {
        //麦克风
        AndPermission.with(fragment)
                .requestCode(requestcode)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.RECORD_AUDIO)
                .send();
    }

    public void requestSMSPhonePermision(Fragment fragment, int requestcode) {
        //短信
        AndPermission.with(fragment)
                .requestCode(requestcode)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS
                        , Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH
                        , Manifest.permission.RECEIVE_MMS)
                .send();
    }

    public void requestContactsPhonePermision(Fragment fragment, int requestcode) {
        //联系人
        AndPermission.with(fragment)
                .requestCode(requestcode)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
                        , Manifest.permission.GET_ACCOUNTS)
                .send();
    }

    /**
     * 创建presenter
     */
    protected abstract T createPresenter();

}
