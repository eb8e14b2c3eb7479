/*
 * Forwards login to a UserPresenter built from the given context, attaching this presenter's
 * current view to it right before each call so the UserPresenter's results reach that view.
 */
package com.view.carhousekeeper.Personal.login;

import android.content.Context;

import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.base.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    private UserPresenter mPresenter = null;

    public LoginPresenter(Context context){
        super();
        this.mPresenter = new UserPresenter(context);
    }

    @Override
    public void login(String name, String pwd) {
        mPresenter.attachView(getView());
        mPresenter.login(name,pwd);
    }
}
