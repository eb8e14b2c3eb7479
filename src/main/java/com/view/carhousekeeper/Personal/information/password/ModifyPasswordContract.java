/*
 * Pairs the password view's success and failure callbacks, added to UserContract.View, with a
 * request taking the user id and the old, new and confirmed password.
 */
package com.view.carhousekeeper.Personal.information.password;

import com.view.carhousekeeper.Personal.UserContract;

public interface ModifyPasswordContract {

    interface View extends UserContract.View {
        void modifyPwdSucceed(String msg);
        void ModifyPwdFailed(String errMessage);
    }

    interface Presenter {
        void modifyPwd(long userid ,String oldpwd, String newpwd, String confirmnewpwd);
    }
}
