/*
 * Runs the registration form: phone number, SMS verification code and password, plus a link to the
 * service agreement page. Three TextWatchers enable the code button and the register button only
 * when the fields meet the length rules, so whichever field changes, the buttons reflect all of
 * them. Clicks go to RegisterPresenter, which reports back through the RegisterContract.View
 * methods at the end of the class. A sent code locks the phone field and starts the TimeButton,
 * and onTimeOver unlocks it. A successful registration opens RegistOKActivity, starts a server
 * sync and closes this screen.
 */
package com.view.carhousekeeper.Personal.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.web.WebPageActivity;
import com.view.carhousekeeper.service.SyncService;
import com.view.pub.BaseFun;
import com.view.utils.TimeButton;
import com.view.utils.circleImageView.CircleImageView;
import com.view.utils.network_monitor.NetWorkUtil;
import com.drarono.carhousekeeper.R;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity<RegisterContract.View, RegisterPresenter> implements RegisterContract.View , TimeButton.OnTimeOver {
    /**
     * 选择头像按钮
     */
    private CircleImageView civ_headimage;
    /**
     * 电话号码输入框
     */
    private EditText et_phone;
    /**
     * 验证码输入框
     */
    private EditText et_vcode;
    /**
     * 密码输入框
     */
    private EditText et_password;
    /**
     * 验证码计时按钮
     */
    private TimeButton tb_vcode;
    /**
     * 密文类型
     */
    private ImageView iv_password_type;
    /**
     * 注册按钮
     */
    private Button bt_regist;

    private TextView tv_wlxy;
    /**
     * 密码类型标记
     */
    private boolean passwordShow;

    /**
     * Limits the password field to the characters in the login_only_can_input string resource and
     * reports the text-password input type. The character set is read from resources each time
     * getAcceptedChars is called.
     */
    DigitsKeyListener digitsLinster = new DigitsKeyListener() {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        @Override
        protected char[] getAcceptedChars() {
            char[] data = getStringData(R.string.login_only_can_input).toCharArray();
            return data;
        }
    };

    /**
     * 头像选择栏点击事件
     */
    private OnClickListener mHeadImageClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 验证码点击事件
     */
    private OnClickListener mVcodeClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a non-empty phone field sends a request. The button is disabled and selected
            // first so it can't be pressed again while the request is out, and idcodeFailed turns
            // it back on.
            if (!et_phone.getText().toString().isEmpty()) {
                tb_vcode.setEnabled(false);
                tb_vcode.setSelected(true);
                // The phone number is trimmed before it goes out, and "R" is passed as the code
                // type.
                mPresenter.identifyingcode(et_phone.getText().toString().trim(), "R");
            }

        }
    };

    /**
     * 密码类型样式点击事件
     */
    private OnClickListener mPasswordTypeClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // passwordShow starts false from initData, so the first click shows the password as
            // plain text and the next click hides it again.
            passwordShow = !passwordShow;
            if (passwordShow) {
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iv_password_type.setImageDrawable(getResources().getDrawable(R.drawable.password_miwen));
            } else {
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_password_type.setImageDrawable(getResources().getDrawable(R.drawable.password_mingwen));
            }
        }
    };

    /**
     * 注册点击事件
     */
    private OnClickListener mRegistClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three values are trimmed, and the province and city ids are always sent as 0.
            mPresenter.register(et_phone.getText().toString().trim(),
                    et_password.getText().toString().trim(),
                    et_vcode.getText().toString().trim(),
                    0, 0);
        }
    };

    TextWatcher mPhoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString();

            // Fewer than 11 characters after trimming locks the code button. For example, a
            // 10-digit number keeps it disabled, and the 11th digit enables it.
            if (phone.isEmpty() || phone.trim().length() < 11) {
                tb_vcode.StartTimeing(false);
                tb_vcode.setSelected(true);
                tb_vcode.setEnabled(false);
                tb_vcode.setFocusable(true);
            } else {
                tb_vcode.setSelected(false);
                tb_vcode.setFocusable(false);
                tb_vcode.setEnabled(true);
            }

            // The register button needs a phone of at least 11 trimmed characters, a password of
            // at least 6 and any verification code. The other two watchers repeat the same test
            // from their own field's side.
            if (phone.isEmpty() || phone.trim().length() < 11 ||
                    et_password.getText().toString().isEmpty() ||
                    et_password.getText().toString().trim().length() < 6 ||
                    et_vcode.getText().toString().isEmpty()) {
                bt_regist.setSelected(true);
                bt_regist.setEnabled(false);
            } else {
                bt_regist.setSelected(false);
                bt_regist.setEnabled(true);
            }
        }
    };

    TextWatcher mVCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String vcode = s.toString();
            // Same test as in the phone watcher, with the code taken from this field. A code of
            // only spaces still counts as entered, since it is not trimmed.
            if (vcode.isEmpty() ||
                    et_password.getText().toString().isEmpty() ||
                    et_password.getText().toString().trim().length() < 6 ||
                    et_phone.getText().toString().isEmpty() ||
                    et_phone.getText().toString().trim().length() < 11) {
                bt_regist.setSelected(true);
                bt_regist.setEnabled(false);
            } else {
                bt_regist.setSelected(false);
                bt_regist.setEnabled(true);
            }
        }
    };

    TextWatcher mPwdWatcher = new TextWatcher() {
        // Starts empty and is only set by a multi-character change, so typing one character at a
        // time never triggers the restore below.
        String str = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When more than one character arrives at once, as with a paste, str keeps the text
            // around the insertion point, without the inserted characters. Example: "abc" with
            // "xyz" pasted at position 3 gives str "abc".
            if (count > 1)
                str = s.toString().substring(0, start) + s.toString().substring(start + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwd = s.toString();
            // Same register-button test as the phone watcher, from the password side. It judges
            // the inserted text first, then runs again when the restore's setText re-enters this
            // watcher.
            if (pwd.isEmpty() || pwd.trim().length() < 6 ||
                    et_phone.getText().toString().isEmpty() ||
                    et_phone.getText().toString().trim().length() < 11 ||
                    et_vcode.getText().toString().isEmpty()) {
                bt_regist.setSelected(true);
                bt_regist.setEnabled(false);
            } else {
                bt_regist.setSelected(false);
                bt_regist.setEnabled(true);
            }

            // Puts back the text from before a multi-character insert. The setText call re-enters
            // this watcher with start 0, which resets str to "" and stops the recursion. A paste
            // that leaves str shorter than 2 characters is kept.
            if (str.length() > 1) {
                et_password.setText(str);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before initView, so passwordShow is set before any listener can toggle it.
        setContentView(R.layout.activity_regist);
        initData();
        initView(savedInstanceState);
    }

    @Override
    protected void initData() {
        passwordShow = false;
    }

    /**
     * Left empty; the work is done in the overload that takes the saved state, which the
     * TimeButton needs.
     */
    @Override
    protected void initView() {

    }

    private void initView(Bundle savedInstanceState) {
        setTitle("注册");
        civ_headimage = (CircleImageView) findViewById(R.id.civ_headimage);
        civ_headimage.setOnClickListener(mHeadImageClick);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_vcode = (EditText) findViewById(R.id.et_vcode);
        et_password = (EditText) findViewById(R.id.et_password);
        tb_vcode = (TimeButton) findViewById(R.id.tb_vcode);
        // The TimeButton gets the saved state and this activity, which implements its OnTimeOver.
        tb_vcode.onCreate(savedInstanceState, this);
        tb_vcode.setSelected(true);
        tb_vcode.setEnabled(false);
        // Sets the texts shown after and before timing, and a length of 60 * 1000 = 60000.
        tb_vcode.setTextAfter("秒后重新获取").setTextBefore("获取手机验证码").setLenght(60 * 1000);
        tb_vcode.setOnClickListener(mVcodeClick);
        iv_password_type = (ImageView) findViewById(R.id.iv_password_type);
        iv_password_type.setOnClickListener(mPasswordTypeClick);

        bt_regist = (Button) findViewById(R.id.bt_regist);
        bt_regist.setOnClickListener(mRegistClick);

        tv_wlxy = (TextView) findViewById(R.id.tv_wlxy);
        TextPaint tp = tv_wlxy.getPaint();
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_wlxy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, WebPageActivity.class);
                intent.putExtra(WebPageActivity.WEB_TITLE, "网络服务协议");
                // -1: no network available
                if (NetWorkUtil.getNetWorkState(RegisterActivity.this) == -1) {
                    // With no network, the page shown is a bundled asset with the title bar
                    // hidden. Otherwise the remote agreement page opens with the title bar shown.
                    intent.putExtra(WebPageActivity.WEB_TITLE_BAR_VISIABLE, false);
                    intent.putExtra(WebPageActivity.WEB_URL, "file:///android_asset/error.html");
                } else {
                    intent.putExtra(WebPageActivity.WEB_URL, "http://test.service.example/app/shared/common/protocol");
                    intent.putExtra(WebPageActivity.WEB_TITLE_BAR_VISIABLE, true);
                }
                startActivity(intent);
            }
        });

        // Each field gets its own watcher, and each watcher reads the other two fields, so the
        // register button is checked again on any edit.
        et_phone.addTextChangedListener(mPhoneWatcher);
        et_vcode.addTextChangedListener(mVCodeWatcher);
        et_password.addTextChangedListener(mPwdWatcher);

        // setKeyListener also sets the field's input type from the listener, here the
        // text-password variation.
        et_password.setKeyListener(digitsLinster);
        et_password.setLongClickable(false);// 设置是否可长按复制
        et_password.setTextIsSelectable(false);// 设置是否可复制
        // Long click and text selection are turned off, and the action-mode callback is routed to
        // etCallback.
        et_password.setCustomSelectionActionModeCallback(etCallback);

        // The register button starts disabled until a watcher finds all three fields valid.
        bt_regist.setSelected(true);
        bt_regist.setEnabled(false);
    }

    @Override
    public String getStringData(int id) {
        // Also supplies the accepted password characters to digitsLinster.
        return getResources().getString(id);
    }


    @Override
    protected RegisterPresenter createPresenter() {
        // The activity is passed in as the Context the presenter needs.
        return new RegisterPresenter(this);
    }

    @Override
    public void onComplete(int taskid) {

    }

    @Override
    public void registerSucceed(String msg) {
        // Opens the success screen, starts a server sync and finishes this activity, so Back does
        // not return to the form.
        Intent intent=new Intent(this,RegistOKActivity.class);
        startActivity(intent);
        SyncService.syncServer(this);
        finish();
    }

    @Override
    public void registerFailed(String errMessage) {

    }

    @Override
    public void idcodeSucceed(String msg) {
        // Shows the server message, locks the phone number while a code is pending and starts the
        // button's timing. onTimeOver unlocks the field.
        BaseFun.makeToast(this, msg);
        et_phone.setEnabled(false);
        tb_vcode.StartTimeing(true);
    }

    @Override
    public void idcodeFailed(String errMessage) {
        // Undoes the lock set in mVcodeClick so another code can be requested.
        tb_vcode.setEnabled(true);
        tb_vcode.setSelected(false);
    }

    @Override
    public void onTimeOver() {
        // Clears the selected look and lets the phone number be edited again.
        tb_vcode.setSelected(false);
        et_phone.setEnabled(true);
    }
}
