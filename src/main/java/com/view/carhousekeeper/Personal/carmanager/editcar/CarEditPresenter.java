/*
 * Implements the edit-screen presenter mostly by delegating to a CarPresenter built from the
 * context. Before each call it attaches the current view to that delegate, so the delegate reports
 * results to whichever view is attached now. Only initDefaultIcon adds logic of its own: it loads
 * the user's cars from the database and hides the default-car badge when the list is null or
 * empty.
 */
package com.view.carhousekeeper.Personal.carmanager.editcar;

import android.content.Context;
import android.view.View;

import com.engine.bean.home.Car;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.base.BasePresenter;

import java.util.List;

public class CarEditPresenter extends BasePresenter<CarEditContract .View> implements
        CarEditContract.Presenter
{

    private CarPresenter mPresenter;

    public CarEditPresenter(Context context)
    {
        mPresenter = new CarPresenter(context);
    }

    @Override
    public void add(Car tmpcar, long userid)
    {
        mPresenter.attachView(getView());
        mPresenter.add(tmpcar, userid);
    }

    @Override
    public void edit(Car car, long userid)
    {
        mPresenter.attachView(getView());
        mPresenter.edit(car, userid );
    }

    @Override
    public boolean isCarConflict(long userid, Car car)
    {
        mPresenter.attachView(getView());
        return mPresenter.isCarConflict(userid, car);
    }

    @Override
    public boolean checkCar(Car car)
    {
        mPresenter.attachView(getView());
        return mPresenter.checkCar(car);
    }

	@Override
	public void initDefaultIcon(long userid) 
	{
		mPresenter.attachView(getView());
		List<Car> cars = mPresenter.loadCarsfromDataBase(userid);
		if( cars==null || cars.size()==0 )
		{
			// INVISIBLE keeps the badge's layout space. When cars exist the visibility is left as
			// it is.
			if(getView()!=null) getView().setDefaultIconVisiablity(View.INVISIBLE);
		}
		
	}
    
}
