/*
 * Pairs a view type that adds nothing to IBaseView with the user-account operations: code check,
 * login, registration, password reset and checks, and profile changes keyed by a numeric user id.
 */
package com.view.carhousekeeper.Personal;

import com.view.carhousekeeper.base.IBaseView;

public interface UserContract {
    interface View extends IBaseView {

    }
    /**
     * Every method returns void, so results must reach the caller by some other path, such as the
     * view.
     */
    interface Presenter {


        //验证验证码
        void identifyingcode(String account,String code);

        //登录
        void login(String accountnumber,String password);

        //注册
        void register(String accountnumber,String password,String nickname,int gender,int birthyear);

        //重置密码
        void resetpassword(String accountnumber,String newpassword,String repeatnewpassword);

        //校验密码
        void validatepassword(String accountnumber,String password);

        //修改显示名
        void changeusershowname(long userid,String shownname);

        //修改登录密码
        void changepassword(long userid,String oldpassword,String newpassword,String repeatnewpassword);

        //修改所在城市
        void changeusercity(long userid,String city);

        //修改头像
        void changeuserhead(long userid, String headerurl);

    }

}
