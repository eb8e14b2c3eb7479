/*
 * Forwards avatar and city changes to a UserPresenter, attaching this presenter's current view
 * before each call so the results reach the personal-info screen.
 */
package com.view.carhousekeeper.Personal.information;

import android.content.Context;

import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.base.BasePresenter;

public class PersonalInfoPresenter extends BasePresenter<PersonalInfoContract.View> implements PersonalInfoContract.Presenter {

    /**
     * Created once in the constructor and reused for every request.
     */
    private UserPresenter mPresenter;

    public PersonalInfoPresenter(Context context) {
        mPresenter = new UserPresenter(context);
    }

    @Override
    public void changeHead(long userid, String imgfile) {
        mPresenter.attachView(getView());
        mPresenter.changeuserhead(userid, imgfile);
    }

    @Override
    public void changeUserCity(long userid, String usercity) {
        mPresenter.attachView(getView());
        mPresenter.changeusercity(userid, usercity);
    }

    public void getVersion() {

    }
}
