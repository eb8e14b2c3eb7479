/*
 * Shows the signed-in user's name, grade, post count, money and avatar, all read from saved user
 * preferences, and offers a logout that must be confirmed. Logout removes the push tag, clears
 * local car, expense and quest data, disables the alarm and limit receivers, resets the saved
 * index, unsubscribes the user, then opens UserFragmentActivity and closes itself. Both the
 * layout's back button and the system back key simply finish.
 */
package com.drarono.carhousekeeper.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.UserExpenseDao;
import com.drarono.carhousekeeper.dao.UserQuestDao;
import com.drarono.carhousekeeper.push.PushUtils;
import com.drarono.carhousekeeper.receiver.AlarmReceiver;
import com.drarono.carhousekeeper.receiver.LimitReceiver;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private String username;
    private String usergrade;
    private String useravator;
    private String userbbs;
    private String usermoney;
    private TextView usernameTxt;
    private TextView usergradeTxt;
    private TextView userbbsTxt;
    private TextView usermoneyTxt;
    private ImageView useravatarImg;

    private Button cancelBtn;
    /**
     * Stores whose data logout wipes; the quest store is a shared instance, while the other two
     * are created for each activity.
     */
    private UserCarInfoDao userCarInfoDao;
    private UserExpenseDao userExpenseDao;
    private UserQuestDao  userQuestDao;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.view_userinfo);
        userCarInfoDao = new UserCarInfoDao(this);
        userExpenseDao = new UserExpenseDao(this);
        userQuestDao = UserQuestDao.getInstance();
        // Must follow setContentView, since initView looks up views in that layout.
        initView();
    }

    private void initView() {
        username = UserInfoPreferenceUtils.getUserName();
        usergrade = UserInfoPreferenceUtils.getUserGrade();
        usermoney = UserInfoPreferenceUtils.getUserMoney();
        userbbs = UserInfoPreferenceUtils.getUserPostcount();
        useravator = UserInfoPreferenceUtils.getUserImage();
        usernameTxt = (TextView)findViewById(R.id.username);
        usergradeTxt = (TextView)findViewById(R.id.usergrade);
        userbbsTxt = (TextView)findViewById(R.id.userbbs);
        usermoneyTxt = (TextView)findViewById(R.id.usermoney);
        useravatarImg = (ImageView)findViewById(R.id.useravatar);
        cancelBtn = (Button)findViewById(R.id.cancel);
        findViewById(R.id.back_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perfromBack();
            }
        });
        cancelBtn.setOnClickListener(this);
        usernameTxt.setText(username);
        usergradeTxt.setText(usergrade);
        userbbsTxt.setText(userbbs);
        usermoneyTxt.setText(usermoney);
        // Loads the avatar through the app's bitmap manager from the stored image value.
        KeeperApp.getInstance().getBitmapManager().display(useravatarImg, useravator);
        setTitle("登录");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cancel:
                // Logout runs only from the positive button; the negative button has no listener,
                // so it just closes the dialog.
                new AlertDialog.Builder(mContext).setTitle(android.R.string.dialog_alert_title)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.logout)
                        .setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The analytics event is recorded before the data is cleared.
                        MobclickAgent.onEvent(UserInfoActivity.this, "set-accout-logout");
                        logout();
                    }
                }).create().show();
                break;
        }
    }

    private void logout() {

        // Local data is cleared and receivers are disabled before the user is unsubscribed and the
        // next screen opens.
        PushUtils.deletePushTag(mContext);
        userCarInfoDao.deleteAll();
        userExpenseDao.deleteAll();
        userQuestDao.deleteAll();
        //取消闹钟
        removeBroadcast(AlarmReceiver.class);
        removeBroadcast(LimitReceiver.class);
        // Resets the stored "index" value to 0 and commits it right away.
        PreferenceTool.put("index", 0);
        PreferenceTool.commit();
        UserInfoPreferenceUtils.userUnsubscribe();

        Intent new_intent = new Intent(this, UserFragmentActivity.class);
        // UserFragmentActivity forwards "fromintent" into the login fragment's arguments.
        new_intent.putExtra("fromintent","login");
        startActivity(new_intent);
        // Finishing removes this profile screen from the back stack behind the login screen.
        finish();
    }

    /**
     * Disables the receiver component so it stops getting broadcasts until it is enabled again;
     * DONT_KILL_APP keeps the app process alive while the setting changes.
     */
    private void removeBroadcast(Class<?> myReceive) {
        ComponentName receiver = new ComponentName(getApplicationContext(), myReceive);
        PackageManager pm = getApplicationContext().getPackageManager();
        //设置组件可用性
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onBackPressed() {
        perfromBack();
    }

    /**
     * Shared by the layout's back button and the system back key.
     */
    private void perfromBack() {
        finish();
    }
}
