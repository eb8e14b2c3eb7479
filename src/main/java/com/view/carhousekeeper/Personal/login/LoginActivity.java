/*
 * Runs the login screen, which keeps the login button disabled until the account field holds
 * non-blank text and the trimmed password has at least six characters. It then sends both trimmed
 * values to LoginPresenter and reacts to loginSucceed or loginFailed. Both text watchers apply the
 * same enabling rule, and each reads the other field, so typing in either field re-evaluates it.
 * The watchers and result callbacks use the view fields directly, so initView must bind them
 * first. On success, a car id saved under the key ending in "0" is moved to the key for the
 * logged-in user.
 */
package com.view.carhousekeeper.Personal.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.view.carhousekeeper.Personal.register.RegisterActivity;
import com.view.carhousekeeper.Personal.reset.ResetActivity;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.service.SyncService;
import com.view.pub.BaseFun;
import com.view.utils.PrefUtils;
import com.view.utils.circleImageView.CircleImageView;
import com.drarono.carhousekeeper.R;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity<LoginContract.View, LoginPresenter> implements LoginContract.View {

    private CircleImageView mHeadImage;
    private EditText mUserName;
    private EditText mPassWord;
    private Button mLogin;
    private ImageView mPswType;

    /**
     * True while the password is shown in plain text; onChangePswType flips it and loginFailed
     * resets it to false.
     */
    private boolean passwordShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initData();
        initView();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle("登录");
        setBottomLineVisibility(View.GONE);

        mHeadImage = (CircleImageView) findViewById(R.id.civ_headimage);
        mUserName = (EditText) findViewById(R.id.et_account);
        mPassWord = (EditText) findViewById(R.id.et_password);
        mPswType = (ImageView) findViewById(R.id.iv_password_type);
        mLogin = (Button) findViewById(R.id.bt_login);

        // Selected gives the disabled look and enabled=false blocks taps; the watchers keep both
        // in step, so the button starts disabled on an empty form.
        mLogin.setSelected(true);
        mLogin.setEnabled(false);

        mUserName.addTextChangedListener(mUserNameWatcher);
        mPassWord.addTextChangedListener(mPassWordWatcher);

        // The password field takes digitsLinster as its key listener and has long-press and text
        // selection turned off, with etCallback as the selection action mode callback.
        mPassWord.setKeyListener(digitsLinster);
        mPassWord.setLongClickable(false);
        mPassWord.setTextIsSelectable(false);
        mPassWord.setCustomSelectionActionModeCallback(etCallback);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    TextWatcher mUserNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String username = s.toString();

            // Enabling rule: the account must have non-blank text and the trimmed password at
            // least 6 characters; e.g. account "bob" with password " 12345 " trims to 5
            // characters, so the button stays disabled.
            if (username.isEmpty() || username.trim().length() == 0 ||
                    mPassWord.getText().toString().isEmpty() || mPassWord.getText().toString().trim().length() < 6) {
                mLogin.setSelected(true);
                mLogin.setEnabled(false);
            } else {
                mLogin.setSelected(false);
                mLogin.setEnabled(true);
            }
        }
    };
    TextWatcher mPassWordWatcher = new TextWatcher() {

        // text before a multi-character insert (e.g. paste), restored afterwards
        String str = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: pasting "abcd" at index 3 into "xyz" gives count 4 and start 3, so str
            // becomes "xyz".
            if (count > 1) {
                str = s.toString().substring(0, start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String psw = s.toString();

            // Same rule as the account watcher, seen from the password side; only the trimmed
            // length counts, so six spaces do not enable the button.
            if (mUserName.getText().toString().trim().length() == 0 || psw.trim().length() < 6) {
                mLogin.setSelected(true);
                mLogin.setEnabled(false);
            } else {
                mLogin.setSelected(false);
                mLogin.setEnabled(true);
            }

            // The nested setText fires onTextChanged with start 0 and a count above 1, which sets
            // str to an empty prefix, so the nested afterTextChanged does not reset the text
            // again.
            if (str.length() > 1) {
                mPassWord.setText(str);
            }
        }
    };

    /**
     * 登录
     *
     * @param v
     */
    public void onLogin(View v) {
        // Loading shown here is cancelled in both loginSucceed and loginFailed; the values sent
        // are trimmed, matching the lengths the watchers checked.
        showLoading();
        mPresenter.login(mUserName.getText().toString().trim(), mPassWord.getText().toString().trim());
    }

    /**
     * 忘记密码
     *
     * @param v
     */
    public void onForgetPsw(View v) {
        Intent intent = new Intent(this, ResetActivity.class);
        startActivity(intent);
    }

    /**
     * 注册
     *
     * @param v
     */
    public void onRegist(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 改变密码显示样式，明，暗
     *
     * @param v
     */
    public void onChangePswType(View v) {
        passwordShow = !passwordShow;
        if (passwordShow) {
            // HideReturnsTransformationMethod displays the characters as typed, while
            // PasswordTransformationMethod masks them; the icon is swapped to match each state.
            mPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPswType.setImageDrawable(getResources().getDrawable(R.drawable.password_miwen));
        } else {
            mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPswType.setImageDrawable(getResources().getDrawable(R.drawable.password_mingwen));
        }
    }


    @Override
    public void loginSucceed(String msg) {
        // For user id 42, a value stored under the prefix plus "0" is copied to the prefix plus
        // "42"; the "0" key is removed whether or not it held a value.
        String usercarid = PrefUtils.getString(this,
                PrefUtils.SettingsField.SERVERICE_USERCARID.toString() + "0", "");

        if (!TextUtils.isEmpty(usercarid)) {
            PrefUtils.setString(this, PrefUtils.SettingsField.SERVERICE_USERCARID.toString() + getUser_2().getUserid(), usercarid);
        }

        PrefUtils.remove(this, PrefUtils.SettingsField.SERVERICE_USERCARID.toString() + "0");

        cancelLoading();
        BaseFun.makeToast(this, msg);

        SyncService.syncServer(this);

        finish();
    }

    @Override
    public void loginFailed(String errMessage) {
        cancelLoading();
        BaseFun.makeToast(this.getApplicationContext(), errMessage);
        // After a failed login the password is masked. passwordShow is set to match,
        // so the next tap shows it again.
        passwordShow = false;
        mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPswType.setImageDrawable(getResources().getDrawable(R.drawable.password_mingwen));
    }

    @Override
    public void onComplete(int taskid) {

    }

}
