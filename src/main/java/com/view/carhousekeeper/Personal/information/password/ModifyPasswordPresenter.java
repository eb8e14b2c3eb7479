/*
 * Forwards a password change to a UserPresenter built from the given Context. Each modifyPwd call
 * first attaches the view held by this presenter to the inner one, then passes the user id and all
 * three strings unchanged to changepassword.
 */
package com.view.carhousekeeper.Personal.information.password;

import android.content.Context;

import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.base.BasePresenter;

public class ModifyPasswordPresenter extends BasePresenter<ModifyPasswordContract.View>
        implements ModifyPasswordContract.Presenter {
    private UserPresenter mPresenter;

    public ModifyPasswordPresenter(Context context) {
        mPresenter = new UserPresenter(context);
    }

    @Override
    public void modifyPwd(long userid, String oldpwd, String newpwd, String confirmnewpwd) {
        mPresenter.attachView(getView());
        mPresenter.changepassword(userid, oldpwd, newpwd, confirmnewpwd);

    }
}
