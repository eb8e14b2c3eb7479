/*
 * Pairs the reset screen with its presenter: the view gets success and failure callbacks for the
 * code request and for the reset, and the presenter exposes those two requests.
 */
package com.view.carhousekeeper.Personal.reset;

import com.view.carhousekeeper.Personal.UserContract;

/**
 * 描述：重置密码MVP契约
 */

public interface ResetContract {
    interface View extends UserContract.View {

        /**
         * ResetActivity shows msg as a toast.
         */
        void idcodeSucceed(String msg);

        void idcodeFailed(String errMessage);

        void resetSucceed();

        void resetFailed(String errMessage);
    }

    interface Presenter {

        /**
         * 密码重置
         *
         * @param newpwd
         * @param identifyingcode
         * @param mobile
         */
        void reset(String newpwd, String identifyingcode, String mobile);

        /**
         * 获取验证码
         * @param mobile
         * @param codetype
         */
        void identifyingcode(String mobile, String codetype);
    }
}
