/*
 * Lets the user edit their display name and submit it. initView fills the field from the user
 * object returned by getUser_2() and attaches a watcher that enables saving only when the trimmed
 * name has at least three characters. onSave rejects names that are not made only of Latin letters
 * or CJK ideographs, then passes the user id and name to ModifyNickNamePresenter. On success that
 * same user object takes the new name, is stored through SharePUtils, and the screen goes back; on
 * failure the error is shown in a toast.
 */
package com.view.carhousekeeper.Personal.information.nickname;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.view.carhousekeeper.base.BaseActivity;
import com.view.pub.BaseFun;
import com.view.utils.ClearEditText;
import com.view.utils.SharePUtils;
import com.drarono.carhousekeeper.R;

@SuppressLint("ShowToast")
public class ModifyNickNameActivity
        extends BaseActivity<ModifyNickNameContract.View, ModifyNickNamePresenter>
        implements ModifyNickNameContract.View {

    private ClearEditText et_nickname;
    private Button button_save;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        initData();
        initView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle("修改昵称");

        et_nickname = (ClearEditText) findViewById(R.id.et_nickname);
        // The text is set before the watcher is attached below, so this prefill does not run the
        // length check; the button keeps its layout state until the first edit.
        et_nickname.setText(getUser_2().getShowname());
        et_nickname.setInputConnection(true);
        et_nickname.setFocusable(true);
        et_nickname.setFocusableInTouchMode(true);
        button_save = (Button) findViewById(R.id.button_save);

        et_nickname.addTextChangedListener(mNickNameWatcher);
    }

    TextWatcher mNickNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = s.toString();
            // Length is taken after trim, so "  ab " counts as 2 and disables the button; the
            // selected state is always set opposite to the enabled state.
            if (name.trim().length() < 3) {
                button_save.setSelected(true);
                button_save.setEnabled(false);
            } else {
                button_save.setSelected(false);
                button_save.setEnabled(true);
            }
        }
    };


    private boolean checkText(String str) {
        if (!String.valueOf(str).matches(("[a-zA-Z\u4E00-\u9FA5]+"))) {
            return true;
        }

        return false;
    }
    /**
     * The name is trimmed both for the check and for the request, so spaces at either end never
     * reach the presenter.
     */
    public void onSave(View v) {
        if(checkText(et_nickname.getText().toString().trim())){
            BaseFun.makeToast(this, "请输入3~16个汉字或英文");
            return;
        }
        mPresenter.modifyNickName(getUser_2().getUserid(),et_nickname.getText().toString().trim());
    }

    @Override
    protected ModifyNickNamePresenter createPresenter() {
        return new ModifyNickNamePresenter(this);
    }

    @Override
    public void onComplete(int taskid) {

    }

    @Override
    public void modifySucceed(String msg) {
        cancelLoading();
        // The field is read again rather than using msg, so the cached user gets the name that was
        // sent, unless the field changed in the meantime.
        getUser_2().setShowname(et_nickname.getText().toString().trim());
        SharePUtils.setRemember(this, getUser_2());
        onBackPressed();
    }

    @Override
    public void modifyFailed(String errMessage) {
        cancelLoading();
        BaseFun.makeToast(getApplicationContext(), errMessage);
    }
}
