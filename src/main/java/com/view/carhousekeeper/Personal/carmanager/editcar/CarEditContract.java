/*
 * Declares the contracts between the car edit screen and its presenter. The view adds showing a
 * car and toggling the default-car badge to the shared car view. The presenter offers add, edit,
 * conflict and validity checks, and default-badge setup, each keyed by user id.
 */
package com.view.carhousekeeper.Personal.carmanager.editcar;

import com.engine.bean.home.Car;
import com.view.carhousekeeper.Personal.carmanager.CarContract;

public interface CarEditContract
{
    public interface View extends CarContract.View
    {
        public void showCarInfo(Car car);

        public void setDefaultIconVisiablity(int visiable);
    }

    public interface Presenter
    {
        public void add(Car tmpcar, long userid);

        public void edit(Car car, long userid);

        public boolean isCarConflict(long userid, Car car);

        public boolean checkCar(Car car);

        public void initDefaultIcon(long userid);
    }
}
