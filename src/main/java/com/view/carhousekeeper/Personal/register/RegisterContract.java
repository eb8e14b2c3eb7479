/*
 * Declares what the registration screen and its presenter exchange. The view gets success or
 * failure callbacks for registering and for requesting a verification code, and the presenter
 * takes those two requests.
 */
package com.view.carhousekeeper.Personal.register;

import com.view.carhousekeeper.Personal.UserContract;

public interface RegisterContract {
   interface View extends UserContract.View{
       void registerSucceed(String msg);
       void registerFailed(String errMessage);

       void idcodeSucceed(String msg);
       void idcodeFailed(String errMessage);
    }

   interface Presenter {
       void register(String mobile, String userpwd, String identifyingcode, int proviceid, int cityid);
       void identifyingcode(String mobile, String codetype);
    }
}
