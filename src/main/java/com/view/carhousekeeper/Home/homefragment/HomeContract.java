/*
 * Pairs the home screen's view and presenter contracts. The presenter loads weather, car details,
 * maintenance mileage and driving-restriction data, and it can locate the device. The view shows
 * each result through a matching show method.
 */
package com.view.carhousekeeper.Home.homefragment;

import android.content.Context;

import com.engine.bean.discovery.CarMatainMile;
import com.engine.bean.home.Car;
import com.engine.bean.home.TianQi;
import com.engine.bean.personal.City;
import com.view.carhousekeeper.Personal.carmanager.CarContract;
import com.view.carhousekeeper.base.IBaseView;

/**
 * Home模块的契约接口
 * 将View和Presenter放在一个接口中
 */

public interface HomeContract {

    /**
     * Extends both the shared base view and the car-management view, so an implementer must
     * provide those methods as well.
     */
    interface View extends IBaseView,CarContract.View {
        //显示城市
        void showCity(City city);
        //显示车辆信息
        void showCarInfo(Car car);
        //显示限行信息
        void showXianXing(String data);
        //显示当前车辆
        void showCurrentCar();
        //添加车辆卡片
        void showaddCarCard();
        //显示保养里程
        void showMatainMile(CarMatainMile data);
        //显示天气
        void showTianQi(TianQi data);
    }

    interface Presenter {

        //加载天气
        void loadTianQi(String city);
        //加载车辆信息
        void loadCarInfo(long mCarid);
        //加载车辆保养里程信息
        void loadCarMatainMile(String mCarCode);
        //加载限行信息
        void loadXianXing(String cityName, String carNo);
        //定位
        void location(Context context);
    }
}
