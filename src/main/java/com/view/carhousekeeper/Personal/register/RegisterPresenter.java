/*
 * Passes registration and verification-code requests to a UserPresenter made in the constructor.
 * Before each call it attaches this presenter's current view to that UserPresenter, which then
 * reports results straight to the registration screen.
 */
package com.view.carhousekeeper.Personal.register;

import android.content.Context;

import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.base.BasePresenter;

public class RegisterPresenter extends BasePresenter<RegisterContract.View> implements RegisterContract.Presenter {

    private UserPresenter mPresenter;

    public RegisterPresenter(Context context) {
        mPresenter = new UserPresenter(context);
    }

    @Override
    public void register(String mobile, String userpwd, String identifyingcode, int proviceid, int cityid) {
        // getView is read at call time, so a view attached after construction is still the one
        // UserPresenter reports to.
        mPresenter.attachView(getView());
        mPresenter.register(mobile , userpwd , identifyingcode , proviceid , cityid);
    }

    @Override
    public void identifyingcode(String mobile, String codetype) {
        mPresenter.attachView(getView());
        mPresenter.identifyingcode(mobile, codetype);
    }
}
