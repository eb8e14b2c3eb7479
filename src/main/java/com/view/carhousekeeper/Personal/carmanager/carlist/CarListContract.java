/*
 * Defines the MVP pair for the car list: the presenter fetches, deletes and reads stored cars by
 * user id, and the view shows either a car list or an empty placeholder.
 */
package com.view.carhousekeeper.Personal.carmanager.carlist;

import com.engine.bean.home.Car;
import com.view.carhousekeeper.Personal.carmanager.CarContract;

import java.util.List;

public interface CarListContract {
    interface Presenter{
        void get(long userid);
        void delete(long userid, Car car);
        List<Car> loadCarsfromDataBase(long userid);
    }
    interface View extends CarContract.View {
        void showCarInfoList(List<Car> cars);
        void showEmptyView();
    }
}
