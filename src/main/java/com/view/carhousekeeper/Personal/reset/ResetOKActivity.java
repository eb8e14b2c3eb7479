/*
 * Confirmation screen shown after a successful reset; it sets its layout and title and closes when
 * onConfirm runs.
 */
package com.view.carhousekeeper.Personal.reset;

import android.os.Bundle;
import android.view.View;

import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.BasePresenter;
import com.drarono.carhousekeeper.R;

/**
 * 描述：重置成功
 */

public class ResetOKActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_ok);
        initData();
        initView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle("重置成功");
    }

    /**
     * 确定
     *
     * @param v
     */
    public void onConfirm(View v) {
        // ResetActivity has already finished itself, so closing here goes back past the reset
        // form.
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter, since this screen makes no requests.
        return null;
    }
}
