/*
 * Forwards each car-list request to a CarPresenter built from the given context. Before each call
 * it attaches this presenter's current view to that CarPresenter. loadCarsfromDataBase returns its
 * list directly, while get and delete return nothing, so their outcome can only reach the screen
 * through the attached view.
 */
package com.view.carhousekeeper.Personal.carmanager.carlist;

import android.content.Context;

import com.engine.bean.home.Car;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.base.BasePresenter;

import java.util.List;

public class CarListPresenter extends BasePresenter<CarListContract.View> implements CarListContract.Presenter {
    private CarPresenter mPresenter;
    public CarListPresenter(Context context){
        mPresenter = new CarPresenter(context);
    }

    @Override
    public void get(long userid) {
        // Attached on each call, so the delegate holds whichever view is attached to this
        // presenter at the time of the call.
        mPresenter.attachView(getView());
        mPresenter.get(userid);
    }

    @Override
    public void delete(long userid, Car car) {
        mPresenter.attachView(getView());
        mPresenter.delete(userid,car);
    }

    @Override
    public List<Car> loadCarsfromDataBase(long userid) {
        mPresenter.attachView(getView());
        return mPresenter.loadCarsfromDataBase(userid);
    }
}
