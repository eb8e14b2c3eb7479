/*
 * Declares the callbacks the personal-info screen receives for avatar and city updates, and the
 * two requests its presenter accepts.
 */
package com.view.carhousekeeper.Personal.information;

import com.view.carhousekeeper.Personal.UserContract;

public interface PersonalInfoContract {

    interface View extends UserContract.View {
        void changeHeadSucceed();

        void changeHeadFailed(String errMessage);

        void changeCitySucceed(String Message);
        void changeCityFailed(String errMessage);
    }

    interface Presenter {
        /**
         * imgfile carries the image as Base64 text, as PersonalInfoActivity builds it.
         */
        void changeHead(long userid, String imgfile);

        void changeUserCity(long userid, String usercity);
    }
}
