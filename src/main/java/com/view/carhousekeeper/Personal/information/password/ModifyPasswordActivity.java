/*
 * Collects the old password, a new one and its confirmation, and sends all three with the user id
 * to ModifyPasswordPresenter. The confirm button starts disabled and is re-evaluated from every
 * field's watcher, becoming usable only when each trimmed field has at least six characters. Each
 * watcher also resets its field when several characters arrive in one change, and each icon
 * toggles its field between masked and plain text. Success shows the message and closes the
 * screen; failure shows the error.
 */
package com.view.carhousekeeper.Personal.information.password;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.view.carhousekeeper.base.BaseActivity;
import com.view.pub.BaseFun;
import com.drarono.carhousekeeper.R;

@SuppressLint({"ShowToast", "NewApi"})
public class ModifyPasswordActivity
        extends BaseActivity<ModifyPasswordContract.View, ModifyPasswordPresenter>
        implements ModifyPasswordContract.View {
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private ImageView mOldPswType;
    private ImageView mNewPswType;
    private ImageView mConfirmPswType;
    private Button mConfirm;

    // Each flag records whether its field shows plain text; all start false, so the first tap on
    // an icon reveals the text.
    private boolean showTag1 = false;
    private boolean showTag2 = false;
    private boolean showTag3 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initData();
        initView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle("修改密码");

        mOldPassword = (EditText) findViewById(R.id.et_password_old);
        mNewPassword = (EditText) findViewById(R.id.et_password_new1);
        mConfirmPassword = (EditText) findViewById(R.id.et_password_new2);
        mOldPswType = (ImageView) findViewById(R.id.iv_type1);
        mNewPswType = (ImageView) findViewById(R.id.iv_type2);
        mConfirmPswType = (ImageView) findViewById(R.id.iv_type3);
        mConfirm = (Button) findViewById(R.id.bt_confirm);

        // Disabled from the start because changeButtonState runs only after an edit, and every
        // field must first reach six characters.
        mConfirm.setSelected(true);
        mConfirm.setEnabled(false);

        mOldPassword.addTextChangedListener(mOldPwdWatcher);
        mNewPassword.addTextChangedListener(mNewPwdWatcher);
        mConfirmPassword.addTextChangedListener(mConfirmPwdWatcher);

        mOldPassword.setKeyListener(digitsLinster);
        mNewPassword.setKeyListener(digitsLinster);
        mConfirmPassword.setKeyListener(digitsLinster);

        // Long-press and text selection are turned off on every field, and one shared action-mode
        // callback is installed for selection menus.
        mOldPassword.setLongClickable(false);
        mNewPassword.setLongClickable(false);
        mConfirmPassword.setLongClickable(false);
        mOldPassword.setTextIsSelectable(false);
        mNewPassword.setTextIsSelectable(false);
        mConfirmPassword.setTextIsSelectable(false);
        mOldPassword.setCustomSelectionActionModeCallback(etCallback);
        mNewPassword.setCustomSelectionActionModeCallback(etCallback);
        mConfirmPassword.setCustomSelectionActionModeCallback(etCallback);

    }

    // New and confirmation values are not compared here; all three are trimmed and passed on.
    public void onConfirm(View v) {
        mPresenter.modifyPwd(getUser_2().getUserid(),mOldPassword.getText().toString().trim(),
                mNewPassword.getText().toString().trim(), mConfirmPassword.getText().toString().trim());
    }

    public void onType1(View v) {
        // The flag is flipped first, so the branch reflects the state after the tap: true swaps in
        // HideReturnsTransformationMethod so characters are visible, false restores the mask, and
        // the icon changes with it.
        showTag1 = !showTag1;
        if (showTag1) {
            mOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mOldPswType.setImageDrawable(getResources().getDrawable(R.drawable.password_miwen));
        } else  {
            mOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mOldPswType.setImageDrawable(getResources().getDrawable(R.drawable.password_mingwen));
        }
    }

    public void onType2(View v) {
        // Same toggle as onType1, for the new-password field.
        showTag2 = !showTag2;
        if (showTag2) {
            mNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mNewPswType.setImageDrawable(getResources().getDrawable(R.drawable.password_miwen));
        } else {
            mNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mNewPswType.setImageDrawable(getResources().getDrawable(R.drawable.password_mingwen));
        }
    }

    public void onType3(View v) {
        // Same toggle as onType1, for the confirmation field.
        showTag3 = !showTag3;
        if (showTag3) {
            mConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mConfirmPswType.setImageDrawable(getResources().getDrawable(R.drawable.password_miwen));
        } else {
            mConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mConfirmPswType.setImageDrawable(getResources().getDrawable(R.drawable.password_mingwen));
        }
    }

    TextWatcher mOldPwdWatcher = new TextWatcher() {
        String str = "";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count > 1 means one change inserted more than one character; str becomes the text
            // before the insertion point. Example: "abc" with "xyz" pasted at the end gives start
            // 3, count 3, str "abc". str keeps its value across later single-character edits.
            if (count > 1) {
                str = s.toString().substring(0, start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            changeButtonState();
            // Continuing the example, str "abc" has length 3, so the field is reset to "abc". That
            // setText reruns this watcher with start 0 and count 3, setting str to "" and ending
            // the resets, and the rerun also updates the button from the shortened text. The reset
            // happens only when more than one character preceded the insertion point, so a paste
            // into an empty field or after one character stays.
            if(str.length()>1){
                mOldPassword.setText(str);  //一次输入多个字符（如粘贴）时，截断到输入位置之前的内容
            }
        }
    };

    TextWatcher mNewPwdWatcher = new TextWatcher() {
        String str = "";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same rule as the old-password watcher.
            if (count > 1) {
                str = s.toString().substring(0, start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            changeButtonState();
            if(str.length()>1){
                mNewPassword.setText(str);
            }
        }
    };

    TextWatcher mConfirmPwdWatcher = new TextWatcher() {
        String str = "";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same rule as the old-password watcher.
            if (count > 1) {
                str = s.toString().substring(0, start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            changeButtonState();

            if(str.length()>1){
                mConfirmPassword.setText(str);
            }
        }
    };

    // Example: old "123456", new "abcdef", confirm "abcde" gives 5 for the last field and keeps
    // the button disabled; spaces at either end do not count toward the six.
    private void changeButtonState() {
        String oldpwd = mOldPassword.getText().toString().trim();
        String newpwd = mNewPassword.getText().toString().trim();
        String conpwd = mConfirmPassword.getText().toString().trim();

        if(oldpwd.length() >= 6 && newpwd.length() >= 6 && conpwd.length() >= 6){
            mConfirm.setSelected(false);
            mConfirm.setEnabled(true);
        }else {
            mConfirm.setSelected(true);
            mConfirm.setEnabled(false);
        }
    }

    @Override
    protected ModifyPasswordPresenter createPresenter() {
        return new ModifyPasswordPresenter(this);
    }

    @Override
    public void onComplete(int taskid) {

    }

    @Override
    public void modifyPwdSucceed(String msg) {
        cancelLoading();
        // Shows the message passed in before finish() closes the screen.
        BaseFun.makeToast(getApplicationContext(), msg);
        finish();
    }

    @Override
    public void ModifyPwdFailed(String errMessage) {
        // The screen stays open with the entered values kept, so the user can correct them and
        // retry.
        cancelLoading();
        BaseFun.makeToast(getApplicationContext(), errMessage);
    }
}
