/*
 * Forwards a nickname change to a UserPresenter built from the given Context. Each request first
 * attaches the view held by this presenter to the inner one, then calls changeusershowname with
 * the same user id and name.
 */
package com.view.carhousekeeper.Personal.information.nickname;

import android.content.Context;

import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.base.BasePresenter;

public class ModifyNickNamePresenter extends BasePresenter<ModifyNickNameContract.View>
        implements ModifyNickNameContract.Presenter {
    private UserPresenter mPresenter;

    public ModifyNickNamePresenter(Context context) {
        mPresenter = new UserPresenter(context);
    }

    @Override
    public void modifyNickName(long userid, String showname) {
        mPresenter.attachView(getView());
        mPresenter.changeusershowname(userid,showname);
    }

}
