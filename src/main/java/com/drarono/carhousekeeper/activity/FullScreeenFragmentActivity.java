/*
 * Full-screen host that shows one picture fragment for the image URL passed in the launching
 * intent. The layout and the fragment are set up in initView, while the other setup hooks do
 * nothing here.
 */
package com.drarono.carhousekeeper.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.drarono.carhousekeeper.BaseFragmentActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.fragment.PictureFragment;

public class FullScreeenFragmentActivity extends BaseFragmentActivity {
    public static final String FULL_SCREEN = "fullscreen";
    public static final int TAB_PICTURE = 0;
    public static final int TAB_PIRCEMESSAGE = 1;
    private PictureFragment mPictureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The no-title feature and fullscreen flags must be set before setContentView, or
        // requesting the window feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_tools_car);
        changeFragmentByType();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNetData() {

    }

    @Override
    public void setEventListener() {

    }

    private void changeFragmentByType() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mPictureFragment = new PictureFragment();
        Bundle bundle = new Bundle();
        // The intent's imageUrl is forwarded under the same key. A missing extra is passed on as
        // null.
        bundle.putString("imageUrl", getIntent().getStringExtra("imageUrl"));
        mPictureFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, mPictureFragment);
        // Allows committing even after state is saved, so the fragment is never restored by the
        // framework and may be lost on recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
