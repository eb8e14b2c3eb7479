/*
 * Pairs a view contract, which only inherits IBaseView, with the presenter operations for a user's
 * cars: add, load, edit, delete, default lookup, plate-conflict check and form validation.
 */
package com.view.carhousekeeper.Personal.carmanager;

import com.engine.bean.home.Car;
import com.view.carhousekeeper.base.IBaseView;

import java.util.List;

public interface CarContract {

    interface View extends IBaseView {

    }


    interface Presenter {
        void add(Car car, long useId);

        void get(long useId);

        void delete(long useId, Car car);

        void edit(Car car, long userId);

        Car getDefalut(long userId);

        List<Car> loadCarsfromDataBase(long userId);

        boolean isCarConflict(long userId, Car car);

        boolean checkCar(Car car);

        Car getCarByUserCarID(String usercarid);

    }

}
