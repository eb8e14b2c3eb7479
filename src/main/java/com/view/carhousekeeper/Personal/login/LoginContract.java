/*
 * Declares the two login result callbacks the view adds to UserContract.View, and the single login
 * call the presenter offers.
 */
package com.view.carhousekeeper.Personal.login;

import com.view.carhousekeeper.Personal.UserContract;

public interface LoginContract {
    interface View extends UserContract.View {
        void loginSucceed(String msg);
        void loginFailed(String errMessage);
    }

    interface Presenter {
        void login(String name, String pwd);
    }
}
