/*
 * Password-reset screen: the user enters a phone number, requests a verification code, types a new
 * password and submits all three through ResetPresenter. Three text watchers re-check every field
 * on each edit. The reset button is enabled only when the trimmed phone has at least 11
 * characters, the trimmed password at least 6 and the code is non-empty. The code button unlocks
 * at 11 phone characters; after a successful code request the phone field stays locked until the
 * TimeButton countdown calls onTimeOver. A successful reset opens ResetOKActivity and closes this
 * screen.
 */
package com.view.carhousekeeper.Personal.reset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.view.carhousekeeper.base.BaseActivity;
import com.view.pub.BaseFun;
import com.view.utils.TimeButton;
import com.drarono.carhousekeeper.R;

/**
 * 描述：重置密码
 */

public class ResetActivity extends BaseActivity<ResetContract.View, ResetPresenter> implements ResetContract.View, TimeButton.OnTimeOver {

    private EditText et_phone;  //电话号码
    private EditText et_vcode;  //验证码
    private EditText et_password;   //密码
    private ImageView iv_password_type;   //密码显隐
    private TimeButton tb_vcode;    //获取验证码
    private Button bt_reset;    //确定
    /**
     * True while the password is shown as plain text; toggled by mPasswordTypeClick and set to
     * false in initData.
     */
    private boolean passwordShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        // initData runs before the views are looked up, so it only sets the flag; view wiring is
        // in the Bundle overload because the TimeButton needs the saved state.
        initData();
        initView(savedInstanceState);
    }

    @Override
    protected void initData() {
        passwordShow = false;
    }

    @Override
    protected void initView() {

    }

    @SuppressLint("NewApi")
    private void initView(Bundle savedInstanceState) {
        setTitle("重置密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(mPhoneWatcher);
        et_vcode = (EditText) findViewById(R.id.et_vcode);
        et_password = (EditText) findViewById(R.id.et_password);
        tb_vcode = (TimeButton) findViewById(R.id.tb_vcode);
        // Passes the saved state and this activity as the OnTimeOver listener, so onTimeOver runs
        // when the countdown ends.
        tb_vcode.onCreate(savedInstanceState,this);
        // Starts selected and disabled; mPhoneWatcher enables it once the phone reaches 11
        // characters.
        tb_vcode.setSelected(true);
        tb_vcode.setEnabled(false);
        tb_vcode.setTextAfter("秒后重新获取").setTextBefore("获取手机验证码").setLenght(60 * 1000L);
        tb_vcode.setOnClickListener(mVcodeClick);
        iv_password_type = (ImageView) findViewById(R.id.iv_password_type);
        iv_password_type.setOnClickListener(mPasswordTypeClick);
        bt_reset = (Button) findViewById(R.id.bt_reset);

        et_phone.addTextChangedListener(mPhoneWatcher);
        et_vcode.addTextChangedListener(mVCodeWatcher);
        et_password.addTextChangedListener(mPwdWatcher);
        // Limits password keys to the characters of the login_only_can_input string, while
        // getInputType keeps the field a text-password type.
        et_password.setKeyListener(digitsLinster);
        et_password.setLongClickable(false);
        et_password.setTextIsSelectable(false);
        et_password.setCustomSelectionActionModeCallback(etCallback);
        // Stays disabled until a watcher finds all three fields valid.
        bt_reset.setSelected(true);
        bt_reset.setEnabled(false);
    }

    /**
     * 确定
     *
     * @param v
     */
    public void onConfirm(View v) {
        // Each value is trimmed and passed in ResetPresenter.reset's order: new password, code,
        // phone.
        mPresenter.reset(et_password.getText().toString().trim(), et_vcode.getText().toString().trim(), et_phone.getText().toString().trim());
    }

    // 获取验证码
    private View.OnClickListener mVcodeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // An empty field sends nothing; the emptiness check uses the untrimmed text, while the
            // number sent is trimmed.
            if (!et_phone.getText().toString().isEmpty()) {
                mPresenter.identifyingcode(et_phone.getText().toString().trim(), "P");
            }
        }
    };

    // 密码显示
    private View.OnClickListener mPasswordTypeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            passwordShow = !passwordShow;
            // Plain text uses HideReturnsTransformationMethod with the password_miwen icon; hidden
            // text uses PasswordTransformationMethod with password_mingwen.
            if (passwordShow) {
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iv_password_type.setImageDrawable(getResources().getDrawable(R.drawable.password_miwen));
            } else {
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_password_type.setImageDrawable(getResources().getDrawable(R.drawable.password_mingwen));
            }
        }
    };

    // 手机文本框监听器
    TextWatcher mPhoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString();
            // An empty number and a number that is too short take the same path:
            // StartTimeing(false) is called and the code button is disabled.
            if (phone.isEmpty()) {
                tb_vcode.StartTimeing(false);
                tb_vcode.setSelected(true);
                tb_vcode.setFocusable(true);
                tb_vcode.setEnabled(false);
            } else if (phone.trim().length() >= 11) {
                tb_vcode.setSelected(false);
                tb_vcode.setFocusable(false);
                tb_vcode.setEnabled(true);
            } else {
                tb_vcode.StartTimeing(false);
                tb_vcode.setSelected(true);
                tb_vcode.setFocusable(true);
                tb_vcode.setEnabled(false);
            }

            // The same rule that the other two watchers check: the phone, password and code must
            // all pass before the reset button is enabled.
            if (phone.isEmpty() || phone.trim().length() < 11 || et_password.getText().toString().isEmpty() || et_password.getText().toString().trim().length() < 6 || et_vcode.getText().toString().isEmpty()) {
                bt_reset.setSelected(true);
                bt_reset.setEnabled(false);
            } else {
                bt_reset.setSelected(false);
                bt_reset.setEnabled(true);
            }
        }
    };
    // 验证码文本框监听器
    TextWatcher mVCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Phone and password are re-checked here too, because typing the code can be the last
            // edit that makes the form valid.
            String vcode = s.toString();
            if (vcode.isEmpty() || et_password.getText().toString().isEmpty() || et_password.getText().toString().trim().length() < 6 || et_phone.getText().toString().isEmpty() || et_phone.getText().toString().trim().length() < 11) {
                bt_reset.setSelected(true);
                bt_reset.setEnabled(false);
            } else {
                bt_reset.setSelected(false);
                bt_reset.setEnabled(true);
            }
        }
    };
    // 密码文本框监听器
    TextWatcher mPwdWatcher = new TextWatcher() {
        // Text to restore after a multi-character insert; only onTextChanged assigns it.
        String str = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: pasting "abc" at position 2 of "12" gives s="12abc", start 2, count 3, so
            // str becomes "12". The restoring setText fires this again with start 0 and count 2,
            // which sets str to "" and stops a second restore.
            if (count > 1) {
                str = s.toString().substring(0, start) + s.toString().substring(start + count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Validates first, then restores str; only a leftover longer than one character is
        // restored, so a paste into an empty or one-character field stays.
        @Override
        public void afterTextChanged(Editable s) {
            String pwd = s.toString();
            if (pwd.isEmpty() || pwd.trim().length() < 6 || et_phone.getText().toString().isEmpty() || et_phone.getText().toString().trim().length() < 11 || et_vcode.getText().toString().isEmpty()) {
                bt_reset.setSelected(true);
                bt_reset.setEnabled(false);
            } else {
                bt_reset.setSelected(false);
                bt_reset.setEnabled(true);
            }
            // 多字符输入（粘贴）时恢复为粘贴前的内容
            if (str.length() > 1)
                et_password.setText(str);
        }
    };
    // 设置输入类型
    DigitsKeyListener digitsLinster = new DigitsKeyListener() {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        @Override
        protected char[] getAcceptedChars() {
            // Read from the login_only_can_input resource on each call; every character in that
            // string is accepted.
            char[] data = getStringData(R.string.login_only_can_input).toCharArray();
            return data;
        }
    };

    @Override
    public String getStringData(int id) {
        // Resolves resource text for the view contract and for getAcceptedChars.
        return getResources().getString(id);
    }

    @Override
    protected ResetPresenter createPresenter() {
        // Built with this activity as its Context, which ResetPresenter hands on to UserPresenter.
        return new ResetPresenter(this);
    }

    @Override
    public void onComplete(int taskid) {

    }

    @Override
    public void resetSucceed() {
        // finish() drops the form, so leaving the success screen does not return to it.
        Intent intent = new Intent(this, ResetOKActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void resetFailed(String errMessage) {

    }

    @Override
    public void idcodeSucceed(String msg) {
        // Shows the server message, locks the phone number that received the code, starts the
        // countdown and keeps the code button disabled.
        BaseFun.makeToast(this, msg);
        et_phone.setEnabled(false);
        tb_vcode.StartTimeing(true);
        tb_vcode.setEnabled(false);
        tb_vcode.setSelected(true);
    }

    @Override
    public void idcodeFailed(String errMessage) {

    }

    @Override
    public void onTimeOver() {
        // Unlocks the phone field that idcodeSucceed locked.
        tb_vcode.setSelected(false);
        et_phone.setEnabled(true);
    }
}
