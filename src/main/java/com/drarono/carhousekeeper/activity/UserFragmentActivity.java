/*
 * Hosts the account screens (login, registration, password reset and activation) as fragments
 * swapped into one container under a shared title bar. initData reads the requested screen from
 * the launching intent, defaulting to login, and changeFragment dispatches to one of the
 * changeFragmentTo methods. Each of those methods replaces the container, sets the title text and
 * the right-button visibility, and records the screen in mStatus. mStatus then drives the back
 * key: any other screen returns to login, and only from login does back fall through to the
 * default handling. initView must run before initData, because every switch uses the title view
 * found there.
 */
package com.drarono.carhousekeeper.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.drarono.carhousekeeper.BaseFragmentActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.fragment.ActivateFragment;
import com.drarono.carhousekeeper.activity.fragment.LoginFragment;
import com.drarono.carhousekeeper.activity.fragment.RegisterFragment;
import com.drarono.carhousekeeper.activity.fragment.ResetPwdFragment;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;
import com.drarono.carhousekeeper.widget.AskTitleView;

public class UserFragmentActivity extends BaseFragmentActivity {

    /**
     * Intent extra key for one of the screen codes below; when it is absent, the screen defaults
     * to LOGIN.
     */
    public static final String USER_LAYOPUT_TYPE = "user_layout_type";

    /**
     * Screen codes kept in mStatus; changeFragment has a case only for codes 1 to 4.
     */
    public static final int LOGIN = 1;
    public static final int REGIST = 2;
    public static final int RESET_PWD = 3;
    public static final int ACTIVATE = 4;
    public static final int MESSAGE = 5;

    /**
     * Extra keys for the name and password handed to the activation screen.
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_PWD = "user_pwd";

    /**
     * Current screen, rewritten by each changeFragmentTo method and read by onKeyDown.
     */
    private int mStatus = LOGIN;
    private LoginFragment mLoginFragment;
    private RegisterFragment mRegistFragment;
    private ResetPwdFragment mResetPwdFragment;

    private ActivateFragment mActivateFragment;
    private AskTitleView mAskTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.common_fragment_layout);

        // Built once and reused on every switch, so the setters called before each replace act on
        // the instance that is shown.
        mLoginFragment = new LoginFragment();
        mRegistFragment = new RegisterFragment();
        mResetPwdFragment = new ResetPwdFragment();
        mActivateFragment = new ActivateFragment();
        mAskTitleView = (AskTitleView) findViewById(R.id.title_view);
        mAskTitleView.setLayoutFlag(AskTitleView.TITLE_NOMAL | AskTitleView.BACK);
    }

    @Override
    public void initData() {
        // For example, an extra of 2 (REGIST) opens the registration screen, and a missing extra
        // opens login.
        mStatus = getIntent().getIntExtra(USER_LAYOPUT_TYPE, LOGIN);
        changeFragment();
    }

    /**
     * A code outside 1 to 4 matches no case, so no fragment is placed and mStatus keeps that code.
     */
    private void changeFragment() {
        switch (mStatus) {
            case LOGIN:
                changeFragmentToLogin();
                break;
            case REGIST:
                changeFragmentToRegist();
                break;
            case RESET_PWD:
                changeFragmentToRetrievePwd();
                break;
            case ACTIVATE:
                mAskTitleView.setRightBtnVisable(false);
                // Taken from the same launching intent; they are null when the extras are absent
                // and are passed on unchanged.
                String userName = getIntent().getStringExtra(USER_NAME);
                String userPwd = getIntent().getStringExtra(USER_PWD);
                changeFragmentToActivate(userName, userPwd);
                break;
        }
    }

    @Override
    public void initNetData() {

    }

    public void changeFragmentToLogin() {
        mAskTitleView.setRightBtnVisable(true);
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        f.replace(R.id.fragment_container, mLoginFragment);
        // Forwards four string extras from the launching intent to the login fragment as its
        // arguments; any missing extra becomes a null entry.
        Bundle bundle = new Bundle();
        bundle.putString("fromintent", getIntent().getStringExtra("fromintent"));
        bundle.putString("questid", getIntent().getStringExtra("questid"));
        bundle.putString("queststr", getIntent().getStringExtra("queststr"));
        bundle.putString("userid", getIntent().getStringExtra("userid"));
        mLoginFragment.setArguments(bundle);
        // Commits even after state has been saved; the cost is that the switch can be lost if the
        // activity is later restored.
        f.commitAllowingStateLoss();
        mAskTitleView.setTitleText("登录");
        // Recording LOGIN lets the next back press reach the default handling.
        mStatus = LOGIN;
    }

    public void changeFragmentToRegist() {
        mAskTitleView.setRightBtnVisable(false);
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        // The page address is set on the fragment before the replace is committed.
        mRegistFragment.setUrl("https://api.carapp.example/webapi/userregister.ashx");
        f.replace(R.id.fragment_container, mRegistFragment);
        f.commitAllowingStateLoss();
        mAskTitleView.setTitleText("注册");
        mStatus = REGIST;
    }

    public void changeFragmentToRetrievePwd() {
        mAskTitleView.setRightBtnVisable(false);
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        mResetPwdFragment.setUrl("https://api.carapp.example/webapi/userregister.ashx?op=forget");
        // The reset fragment also receives this activity as its context.
        mResetPwdFragment.setPrientContext(this);
        f.replace(R.id.fragment_container, mResetPwdFragment);
        f.commitAllowingStateLoss();
        mAskTitleView.setTitleText("找回密码");
        mStatus = RESET_PWD;
    }

    public void changeFragmentToActivate(String userName, String userPwd) {
        mAskTitleView.setRightBtnVisable(false);
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        mActivateFragment.setUrl("https://api.carapp.example/webapi/userregister.ashx?op=login");
        // The credentials are kept on the fragment and used to fill the form once its page has
        // loaded.
        mActivateFragment.setUserIn(userName, userPwd);
        f.replace(R.id.fragment_container, mActivateFragment);
        f.commitAllowingStateLoss();
        mAskTitleView.setTitleText("激活");
        mStatus = ACTIVATE;
    }

    /**
     * A non-empty saved token counts as signed in, so the activity closes; a null or empty token
     * goes back to the login screen.
     */
    public void changeToUserInfo() {
        String token = UserInfoPreferenceUtils.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            finish();
        } else {
            changeFragmentToLogin();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as consumed. For example, back on RESET_PWD switches to login and returns true,
        // and a second back then reaches super.
        boolean handle = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mStatus != LOGIN) {
                changeFragmentToLogin();
            } else {
                handle = super.onKeyDown(keyCode, event);
            }
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
