/*
 * Pairs the nickname view's success and failure callbacks, added to UserContract.View, with the
 * presenter's single save request.
 */
package com.view.carhousekeeper.Personal.information.nickname;

import com.view.carhousekeeper.Personal.UserContract;

public interface ModifyNickNameContract {
    interface View extends UserContract.View {
        void modifySucceed(String msg);
        void modifyFailed(String errMessage);
    }

    interface Presenter {
        void modifyNickName(long userid , String showname);
    }
}
