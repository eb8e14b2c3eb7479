/*
 * Shows the registration success screen with its title. On confirm it shows a toast and starts
 * MainActivity. It has no presenter, and initData does nothing.
 */
package com.view.carhousekeeper.Personal.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.pub.BaseFun;
import com.drarono.carhousekeeper.R;

public class RegistOKActivity extends BaseActivity {
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_ok);
        initData();
        initView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle("注册成功");
    }

    /**
     * Takes a View, as a click handler does. This activity stays on the back stack after
     * MainActivity starts.
     */
    public void onConfirm(View v){
        BaseFun.makeToast(getApplicationContext(),"注册成功！");
        Intent intent = new Intent(RegistOKActivity.this,MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returning null leaves this screen without a presenter.
        return null;
    }
}
