/*
 * Sends account requests (login, registration, verification codes, password change and reset,
 * avatar, nickname and city) to a Retrofit-built UserService and reports each outcome to whichever
 * view BasePresenter currently holds. Each operation builds a BURequest through the UserImpl
 * singleton, runs the call on a new thread, and handles the reply on the Android main thread,
 * where an error_code of 0 in the response head counts as success. Success callbacks are picked by
 * testing the view against specific contract interfaces, so one presenter can serve login,
 * register, reset and personal-info screens. The current user lives in the static mUser, shared by
 * every instance, and is mirrored to storage through SharePUtils: getUser loads it lazily, login,
 * register and avatar changes write it back, and clearUser drops both copies. Transport failures
 * are turned into a message by processException before reaching the view's onError.
 */
package com.view.carhousekeeper.Personal;

import android.content.Context;

import com.engine.api.RetrofitUtils;
import com.engine.api.UserService;
import com.engine.bean.base.NullBean;
import com.engine.bean.base.StringData;
import com.engine.bean.personal.BUUser;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.user.UserImpl;
import com.view.carhousekeeper.Personal.information.PersonalInfoContract;
import com.view.carhousekeeper.Personal.information.nickname.ModifyNickNameContract;
import com.view.carhousekeeper.Personal.information.password.ModifyPasswordContract;
import com.view.carhousekeeper.Personal.login.LoginContract;
import com.view.carhousekeeper.Personal.register.RegisterContract;
import com.view.carhousekeeper.Personal.reset.ResetContract;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.carhousekeeper.service.SyncService;
import com.view.utils.LOG;
import com.view.utils.SharePUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功  能：个人功能模块作用中心，包含个人信息修改和找回密码；
 */

public class UserPresenter extends BasePresenter<UserContract.View> implements UserContract.Presenter {

    /**
     * Context kept only for the SharePUtils calls that persist the user after login, registration
     * and avatar changes.
     */
    private Context mContext;

    /**
     * Holds the request most recently built by any operation; being static, every presenter
     * instance overwrites the same slot, and it is reassigned before each service call.
     */
    private static BURequest request;
    /**
     * Retrofit proxy for the user endpoints, created once per presenter in the constructor and
     * reused by every operation.
     */
    private UserService mUserService;
    /**
     * Cached current user shared across all presenters; null means it has not been loaded yet or
     * was cleared, and getUser treats null as the signal to read from storage.
     */
    public static  BUUser mUser = null;

    /**
     * The view is not set here; callbacks reach it through getView from BasePresenter, which may
     * return null when no view is present.
     */
    public UserPresenter(Context ctx) {
        mContext = ctx;
        mUserService = RetrofitUtils.build().create(UserService.class);
    }

    /**
     * Lazy loader: the fresh BUUser assigned first is immediately replaced by readUser, so the
     * result is whatever SharePUtils.getRemember returns. After that first load, later calls
     * return the cached object without touching storage again, until clearUser resets it to null.
     */
    public static BUUser getUser(Context context){
        if (mUser == null) {
            mUser = new BUUser();
            readUser(context);
        }
        return mUser;
    }

    /**
     * Overwrites the shared cache with the stored copy; called from getUser only when the cache
     * was null.
     */
    private static void readUser(Context context){
        mUser = SharePUtils.getRemember(context);
    }

    /**
     * Clearing the field and the stored copy together means a later getUser reads from the
     * now-cleared storage rather than returning the old user.
     */
    public static void clearUser(Context context){
        mUser = null;
        SharePUtils.clearRemember(context);
    }

    /**
     * Login sends account and password; on success the response body becomes the shared user and
     * is persisted, and the result reaches the view through LoginContract callbacks rather than
     * the generic onError.
     */
    @Override
    public void login(String useraccount,String pwd) {
        request = UserImpl.getInstance().login(useraccount,pwd);
        // subscribeOn moves the network call off the caller's thread, while observeOn brings
        // onNext and onError back to the main thread so the view callbacks can update the UI.
        mUserService.login(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<BUUser>>() {
                    // Completion needs no handling; all results are processed in onNext and
                    // failures in onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The response can arrive after the view has gone, so every view call is
                        // guarded by a null check.
                        if(getView() != null) {
                            getView().onError(processException(e));
                        }
                        // Logs are tagged with the SyncService class name, the same tag used by
                        // every operation here.
                        LOG.d(SyncService.class.getName(), "登录-异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<BUUser> result) {
                        if (result != null) {
                            // The head carries error_code and error_msg; the body carries the
                            // payload, here the user.
                            BUResponse.ResHead head = result.getHead();
                            if (head == null) {
                                LOG.d(SyncService.class.getName(), "登录-服务器数据错误：" + "null data");
                            }
                            // Only error_code 0 is success; for example a head with code 1001 and
                            // message "X" takes the else branch and the login screen receives
                            // loginFailed("X").
                            if (head.getError_code() == 0){
                                // Only a successful login replaces the shared user.
                                mUser = result.getBody();
                                LOG.d(SyncService.class.getName(), "登录成功");
                                // Only a view implementing LoginContract.View is told of success;
                                // any other attached view receives nothing.
                                if(getView() != null && getView() instanceof LoginContract.View) {
                                    ((LoginContract.View)getView()).loginSucceed("登录成功");
                                }
                                // Persisting after the view callback means storage and the
                                // in-memory cache hold the same object the login returned.
                                SharePUtils.setRemember(mContext,mUser);
                            }else {
                                // Login failures go to loginFailed with the server's text instead
                                // of onError, unlike the other operations in this class.
                                if(getView() != null && getView() instanceof LoginContract.View) {
                                    ((LoginContract.View)getView()).loginFailed(head.getError_msg());
                                }
                                LOG.d(SyncService.class.getName(), "登录-服务器数据错误：" + head.getError_msg());
                            }
                        }
                    }
                });
    }

    /**
     * All three password fields are passed through to UserImpl unchanged; the cached user is not
     * touched on success or failure.
     */
    @Override
    public void changepassword(long userid, String oldpwd, String newpwd, String confirmnewpwd) {
        request = UserImpl.getInstance().changepassword(userid,oldpwd,newpwd,confirmnewpwd);
        mUserService.changepassword(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<NullBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            getView().onError(processException(e));
                        }
                        LOG.d(SyncService.class.getName(), "修改密码-异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<NullBean> result) {
                        if (result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if (head == null) {
                                LOG.d(SyncService.class.getName(), "修改密码-服务器数据错误：" + "null data");
                            }
                            if (head.getError_code() == 0){
                                LOG.d(SyncService.class.getName(), "修改密码成功！");
                                // Success is reported only to ModifyPasswordContract.View with a
                                // fixed confirmation string.
                                if(getView() != null && getView() instanceof ModifyPasswordContract.View) {
                                    ((ModifyPasswordContract.View)getView()).modifyPwdSucceed("密码修改成功");
                                }
                            }else {
                                // A nonzero error_code sends the server's message through the
                                // generic onError.
                                getView().onError(head.getError_msg());
                                LOG.d(SyncService.class.getName(), "修改密码-服务器数据错误：" + head.getError_msg());
                            }
                        }
                    }
                });
    }

    /**
     * Registration sends the mobile number, password, verification code and the province and city
     * ids; a successful reply's body becomes the shared user just as with login.
     */
    @Override
    public void register(String mobile, String userpwd, String identifyingcode, int proviceid, int cityid) {
        request = UserImpl.getInstance().register(mobile,userpwd,identifyingcode,proviceid,cityid);
        mUserService.register(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<BUUser>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            getView().onError(processException(e));
                        }
                        LOG.d(SyncService.class.getName(), "注册-异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<BUUser> result) {
                        if (result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if (head == null) {
                                LOG.d(SyncService.class.getName(), "注册-服务器数据错误：" + "null data");
                            }
                            if (head.getError_code() == 0){
                                mUser = result.getBody();
                                LOG.d(SyncService.class.getName(), "注册成功！");
                                // Only a RegisterContract.View is told of success; the user is
                                // persisted after that callback either way.
                                if(getView() != null && getView() instanceof RegisterContract.View) {
                                    ((RegisterContract.View)getView()).registerSucceed("注册成功");
                                }
                                // As with login, the registered user is persisted only on success.
                                SharePUtils.setRemember(mContext,mUser);
                            }else {
                                getView().onError(head.getError_msg());
                                LOG.d(SyncService.class.getName(), "注册-服务器数据错误：" + head.getError_msg());
                            }
                        }
                    }
                });
    }

    /**
     * Requests an SMS code for the given mobile; codetype is passed through untouched, and results
     * go to either the register or reset screen, whichever contract the attached view implements.
     */
    @Override
    public void identifyingcode(String mobile, String codetype) {
        request = UserImpl.getInstance().identifyingcode(mobile,codetype);
        mUserService.identifyingcode(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<NullBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            // A transport failure produces two notifications for a register or
                            // reset screen: the generic onError first, then idcodeFailed with a
                            // prefixed message.
                            getView().onError(processException(e));
                        }
                        // These two checks are independent, so a view implementing both contracts
                        // would receive idcodeFailed twice.
                        if(getView() != null && getView() instanceof RegisterContract.View) {
                            ((RegisterContract.View)getView()).idcodeFailed("发送手机验证码-异常："+e.getMessage());
                        }
                        if(getView() != null && getView() instanceof ResetContract.View) {
                            ((ResetContract.View)getView()).idcodeFailed("发送手机验证码-异常："+e.getMessage());
                        }
                        LOG.d(SyncService.class.getName(), "发送手机验证码-异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<NullBean> result) {
                        if (result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if (head == null) {
                                LOG.d(SyncService.class.getName(), "发送手机验证码-服务器数据错误：" + "null data");
                                // A missing head is reported to register and reset screens with a
                                // fixed "null data" message.
                                if(getView() != null && getView() instanceof RegisterContract.View) {
                                    ((RegisterContract.View)getView()).idcodeFailed("发送手机验证码-服务器数据错误：null data");
                                }
                                if(getView() != null && getView() instanceof ResetContract.View) {
                                    ((ResetContract.View)getView()).idcodeFailed("发送手机验证码-服务器数据错误：null data");
                                }
                            }
                            if (head.getError_code() == 0){
                                LOG.d(SyncService.class.getName(), "发送手机验证码成功！");
                                // Success reaches register and reset screens through
                                // idcodeSucceed; other view types get no success callback.
                                if(getView() != null && getView() instanceof RegisterContract.View) {
                                    ((RegisterContract.View)getView()).idcodeSucceed("验证码发送成功");
                                }
                                if(getView() != null && getView() instanceof ResetContract.View) {
                                    ((ResetContract.View)getView()).idcodeSucceed("验证码发送成功");
                                }
                            }else {
                                // Server rejection is reported both raw through onError and
                                // prefixed through idcodeFailed.
                                getView().onError(head.getError_msg());
                                if(getView() != null && getView() instanceof RegisterContract.View) {
                                    ((RegisterContract.View)getView()).idcodeFailed("发送手机验证码-异常："+head.getError_msg());
                                }
                                if(getView() != null && getView() instanceof ResetContract.View) {
                                    ((ResetContract.View)getView()).idcodeFailed("发送手机验证码-异常："+head.getError_msg());
                                }
                                LOG.d(SyncService.class.getName(), "发送手机验证码-服务器数据错误：" + head.getError_msg());
                            }
                        }
                    }
                });
    }

    /**
     * Checks the mobile and SMS code with the server; success is only logged and triggers no view
     * callback, so a caller learns of success only by the absence of an onError call.
     */
    @Override
    public void validatepassword(String mobile, String identifyingcode) {
        request = UserImpl.getInstance().validatepassword(mobile,identifyingcode);
        mUserService.validatepassword(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<NullBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            getView().onError(processException(e));
                        }
                        LOG.d(SyncService.class.getName(), "验证手机验证码-异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<NullBean> result) {
                        if (result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if (head == null) {
                                LOG.d(SyncService.class.getName(), "验证手机验证码-服务器数据错误：" + "null data");
                            }
                            if (head.getError_code() == 0){
                                LOG.d(SyncService.class.getName(), "验证手机验证码成功！");
                            }else {
                                // Rejection of the code goes to the generic onError with the
                                // server's message.
                                if(getView() != null) {
                                    getView().onError(head.getError_msg());
                                }
                                LOG.d(SyncService.class.getName(), "验证手机验证码-服务器数据错误：" + head.getError_msg());
                            }
                        }
                    }
                });
    }

    /**
     * Sets a new password using the mobile number and SMS code; the cached user is not changed.
     */
    @Override
    public void resetpassword(String newpwd, String identifyingcode, String mobile) {
        request = UserImpl.getInstance().resetpassword(newpwd,identifyingcode,mobile);
        mUserService.resetpassword(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<NullBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            getView().onError(processException(e));
                        }
                        LOG.d(SyncService.class.getName(), "重置密码-异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<NullBean> result) {
                        if (result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if (head == null) {
                                LOG.d(SyncService.class.getName(), "重置密码-服务器数据错误：" + "null data");
                            }
                            if (head.getError_code() == 0){
                                LOG.d(SyncService.class.getName(), "重置密码成功！");
                                // Success is signalled to ResetContract.View through resetSucceed,
                                // which takes no message.
                                if(getView() != null && getView() instanceof ResetContract.View) {
                                    ((ResetContract.View) getView()).resetSucceed();
                                }
                            }else {
                                // Failures reach any attached view through onError, guarded
                                // against a null view.
                                if(getView() != null) {
                                    getView().onError(head.getError_msg());
                                }
                                LOG.d(SyncService.class.getName(), "重置密码-服务器数据错误：" + head.getError_msg());
                            }
                        }
                    }
                });
    }

    /**
     * Uploads a new avatar; imgfile is handed to UserImpl as a string, and the reply body is a
     * StringData whose data field holds the new header URL.
     */
    @Override
    public void changeuserhead(long userid, String imgfile) {
        request = UserImpl.getInstance().changeuserhead(userid,imgfile);
        mUserService.changeuserhead(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<StringData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            getView().onError(processException(e));
                        }
                        LOG.d(SyncService.class.getName(), "修改用户头像-异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<StringData> result) {
                        if (result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if (head == null) {
                                LOG.d(SyncService.class.getName(), "修改用户头像-服务器数据错误：" + "null data");
                            }
                            // The body is read before the error code is checked, but it is only
                            // used in the success branch.
                            StringData data = result.getBody();
                            if (head.getError_code() == 0) {
                                LOG.d(SyncService.class.getName(), "修改用户头像成功！");
                                // Relies on mUser having been loaded earlier through getUser,
                                // login or register; the new URL is written into the cached user
                                // and persisted, so later getUser calls and stored copies show the
                                // new avatar.
                                mUser.setHeaderurl(data.getData());
                                SharePUtils.setRemember(mContext,mUser);
                                // The personal-info screen is notified only after the cache and
                                // storage are updated.
                                if (getView() != null && getView() instanceof PersonalInfoContract.View) {
                                    ((PersonalInfoContract.View) getView()).changeHeadSucceed();
                                }
                            } else {
                                LOG.d(SyncService.class.getName(), "修改用户头像-服务器数据错误：" + head.getError_msg());
                                if(getView() != null) {
                                    getView().onError(head.getError_msg());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Changes the display name on the server; unlike the avatar change, the new name is not
     * written into mUser or storage, so the cached user keeps the old name until it is replaced by
     * a later login or registration.
     */
    @Override
    public void changeusershowname(long userid, String showname) {
        request = UserImpl.getInstance().changeusershowname(userid,showname);
        mUserService.changeusershowname(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<NullBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            getView().onError(processException(e));
                        }
                        LOG.d(SyncService.class.getName(), "修改用户昵称-异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<NullBean> result) {
                        if (result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if (head == null) {
                                LOG.d(SyncService.class.getName(), "修改用户昵称-服务器数据错误：" + "null data");
                            }
                            if (head.getError_code() == 0){
                                LOG.d(SyncService.class.getName(), "修改用户昵称成功！");
                                // Success reaches only ModifyNickNameContract.View with a fixed
                                // confirmation string.
                                if(getView() != null && getView() instanceof ModifyNickNameContract.View) {
                                    ((ModifyNickNameContract.View)getView()).modifySucceed("昵称修改成功");
                                }
                            }else {
                                LOG.d(SyncService.class.getName(), "修改用户昵称-服务器数据错误：" + head.getError_msg());
                                if(getView() != null) {
                                    getView().onError(head.getError_msg());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Changes the user's city on the server; as with the nickname, the cached and stored user are
     * left unchanged.
     */
    @Override
    public void changeusercity(long userid, String usercity) {
        request = UserImpl.getInstance().changeusercity(userid,usercity);
        mUserService.changeusercity(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<NullBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            getView().onError(processException(e));
                        }
                        LOG.d(SyncService.class.getName(),"修改用户城市-异常："+e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<NullBean> result) {
                        if (result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if (head == null) {
                                LOG.d(SyncService.class.getName(), "修改用户城市-服务器数据错误：" + "null data");
                            }
                            if (head.getError_code() == 0){
                                LOG.d(SyncService.class.getName(), "修改用户城市成功！");
                                // Success is reported only to PersonalInfoContract.View through
                                // changeCitySucceed with a fixed message.
                                if(getView() != null && getView() instanceof PersonalInfoContract.View) {
                                    ((PersonalInfoContract.View)getView()).changeCitySucceed("城市修改成功");
                                }
                            }else {
                                LOG.d(SyncService.class.getName(), "修改用户城市-服务器数据错误：" + head.getError_msg());
                                // Rejection goes to whichever view is attached through the generic
                                // onError with the server's text.
                                if(getView() != null) {
                                    getView().onError(head.getError_msg());
                                }
                            }
                        }
                    }
                });
    }
}
