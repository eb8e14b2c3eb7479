/*
 * Shows a titleless notice screen that closes as soon as its root container is tapped.
 */
package com.drarono.carhousekeeper.weizhang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.drarono.carhousekeeper.R;

/**
 * The lint suppression silences the warning about an activity not declared in the manifest.
 */
@SuppressLint("Registered")
public class WeizhangBtnNoticeActivity extends Activity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_single_notice);
        LinearLayout ll = (LinearLayout) findViewById(R.id.single_notice_ll);
        // The click listener is on the root container, so a tap anywhere on the layout finishes
        // the activity.
        ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
