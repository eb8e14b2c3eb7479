/*
 * Presenter that writes CarFee records through a UserCarFeeInfoDao built from the given context.
 * addExpense wraps the fee in a UserCarFeeInfo and inserts it, while editExpense does nothing. The
 * activity shown saves through its own DAO and never calls these methods.
 */
package com.view.carhousekeeper.Home.carexpense;

import android.content.Context;

import com.engine.bean.home.CarFee;
import com.engine.db.model.UserCarFeeInfo;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.dao.UserCarFeeInfoDao;

import java.util.ArrayList;
import java.util.List;

public class CarExpensePresenter extends BasePresenter<CarExpenseContract.View> implements CarExpenseContract.Presenter {
    private UserCarFeeInfoDao mUserCarFeeInfoDao = null;
    private List<CarFee> mCarFeeList;
    public CarExpensePresenter(Context context) {
        mUserCarFeeInfoDao = new UserCarFeeInfoDao(context);
        mCarFeeList = new ArrayList<CarFee>();
    }
    @Override
    public void addExpense(CarFee mCarFee) {
        // A null fee, a null user car id or an empty user car id is skipped silently with no
        // insert.
        if(mCarFee != null && mCarFee.getUsercarid() != null && !"".equals(mCarFee.getUsercarid())) {
            mUserCarFeeInfoDao.insert(new UserCarFeeInfo(mCarFee));
        }
    }

    @Override
    public void editExpense(CarFee bean) {

    }

}
