/*
 * Defines the contract between the car-maintenance screen and its presenter: the presenter finds
 * the car to show and fetches its maintenance items, and the view switches between a car card and
 * an empty view.
 */
package com.view.carhousekeeper.Discovery.CarMatain;

import com.engine.bean.discovery.CarMatainItems;
import com.engine.bean.home.Car;
import com.view.carhousekeeper.Personal.carmanager.CarContract;
import com.view.carhousekeeper.base.IBaseView;

/**
 * 描述
 * 愛車保養的主控制邏輯
 */

public interface CarMatainContract {
    interface View extends IBaseView, CarContract.View {
        /**
         * 顯示車的完整信息
         * @param car car's message
         */
        void showCurrentCarInfo(Car car);

        /**
         * 顯示車的簡要信息
         */
        void showCurrentCarCard();

        /**
         * 隱藏車的信息,顯示空View
         */
        void showEmptyView();

        /**
         * 顯示最近的車的保養項目列表信息
         * @param matainItems 保養項目列表
         */
        void showCarMatainItems(CarMatainItems matainItems);
    }

    interface Presenter {
        /**
         * Returns the car for usercarid, or the user's default car when that id is empty or
         * unknown; null means neither exists.
         */
        Car loadCurrentCar(long userid, String usercarid);
        void loadCarMatainItems(long userid, Car car);
    }
}
