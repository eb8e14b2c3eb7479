/*
 * Keeps one process-wide Baidu LocationClient that polls every second, and filters its fixes by
 * distance before passing them on. The first getinstance call builds the singleton, which
 * configures and starts the client. The inner listener forwards a fix to the single registered
 * callback only when it lies at least distance_threshold metres from the last accepted one.
 * Accepted fixes are cached for the getters. stopLocation tears the client down and clears the
 * singleton.
 */
package com.view.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.Date;

public class BDLBSHelper {

    private static BDLBSHelper mBDhelper = null;
    private static LocationClient mLocClient;
    private BDLocationListener mListenercallback;
    private static WeakReference<Context> mWeakContext;
    private BDLocation mCurrentLocation;
    public LatLng mCurrentLatLng;//定位的经纬度
    private boolean isMoved = false;
    private final static double EARTH_RADIUS = 6378137.0;
    /**
     * Minimum move in metres, because distances are scaled by an earth radius given in metres; 100
     * by default.
     */
    private int distance_threshold = 100;
    private boolean isLocationed = false;// 是否已经定位过
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // The first fix is always accepted. Later ones are measured against the last
                // accepted fix rather than the latest received one, so slow drift adds up until it
                // crosses the threshold.
                if (mCurrentLatLng != null) {
                    double distance = DistanceOfTwoPoints(
                            location.getLatitude(), location.getLongitude(),
                            mCurrentLocation.getLatitude(),
                            mCurrentLocation.getLongitude());
                    if (distance_threshold > distance) {
                        isMoved = false;
                        // A rejected fix neither reaches the callback nor replaces the cached
                        // location.
                        return;
                    } else {
                        isMoved = true;
                    }
                }
                if (mListenercallback != null) {
                    mListenercallback.onReceiveLocation(location);
                }
                isLocationed = true;
                mCurrentLocation = location;
                mCurrentLatLng = new LatLng(location.getLatitude(),
                        location.getLongitude());

            }
        }
    };

    private BDLBSHelper(Context context) {
        init(context);
    }

    /**
     * Later calls ignore their context argument and return the existing instance until
     * stopLocation clears it.
     */
    public static BDLBSHelper getinstance(Context context) {

        if (mBDhelper == null) {
            mWeakContext = new WeakReference<Context>(context);
            mBDhelper = new BDLBSHelper(mWeakContext.get());
        }
        return mBDhelper;
    }

    /**
     * Replaces any earlier callback, because only one is held; returns the singleton for chaining.
     */
    public BDLBSHelper registerBDLocationListener(BDLocationListener callback) {
        mListenercallback = callback;
        return mBDhelper;
    }

    long mLastTime = 0;

    public LatLng getBDLocationLatLng() {
        if (mLastTime > 0) {
            Date dt = new Date();
            mLastTime = dt.getTime();
        }

        return mCurrentLatLng;
    }

    public BDLocation getBDLocation() {
        return mCurrentLocation;
    }

    public boolean isMoved() {
        return isMoved;
    }

    public boolean isLocationed() {
        return isLocationed;
    }

    /*
     * 设置距离阙值
     */
    public BDLBSHelper setDistanceThreshold(int threshold) {
        distance_threshold = threshold;
        return mBDhelper;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 计算两点之间的距离
     */
    public static double DistanceOfTwoPoints(double lat1, double lng1,
                                             double lat2, double lng2) {
        // Haversine distance in metres, rounded to four decimals. Example: points 0.001 degrees of
        // latitude apart give a = 1.7453e-5 rad, so s ≈ 1.7453e-5 × 6378137 ≈ 111.32 m, which is
        // above the default 100 m threshold.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;

        return s;
    }

    private void init(Context context) {
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(mListener);
        LocationClientOption option = new LocationClientOption();
        // Fix every 1000 ms in bd09ll coordinates; polling starts as soon as the helper is built.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Unregisters the listener and stops the client if it is running. It then clears the static
     * singleton, so the next getinstance builds and starts a fresh client.
     */
    public void stopLocation() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(mListener);
            if (mLocClient.isStarted()) {
                mLocClient.stop();
            }
            mLocClient = null;
        }
        mWeakContext = null;
        mBDhelper = null;
    }

}
