/*
 * Sends both reset requests to a UserPresenter built from the given Context, so the request work
 * and the view callbacks are handled there.
 */
package com.view.carhousekeeper.Personal.reset;

import android.content.Context;

import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.base.BasePresenter;

/**
 * 描述：重置密码MVP持有者
 */

public class ResetPresenter extends BasePresenter<ResetContract.View> implements ResetContract.Presenter {
    private UserPresenter mPresenter;

    public ResetPresenter(Context context) {
        super();
        mPresenter = new UserPresenter(context);
    }

    @Override
    public void reset(String newpwd, String identifyingcode, String mobile) {
        // The view is attached again before every call, so UserPresenter reports to whichever view
        // is attached at call time.
        mPresenter.attachView(getView());
        mPresenter.resetpassword(newpwd,identifyingcode,mobile);
    }

    @Override
    public void identifyingcode(String mobile, String codetype) {
        mPresenter.attachView(getView());
        mPresenter.identifyingcode(mobile,codetype);
    }
}
