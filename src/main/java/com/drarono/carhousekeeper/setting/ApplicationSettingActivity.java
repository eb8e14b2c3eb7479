/*
 * Builds the app settings screen, where the title bar's back button closes it, row clicks open
 * feedback, a manual update check, a mobile site page or the about page, and a toggle switches
 * message push on or off. The update check sets a listener on the update agent. When that listener
 * reports an update, it posts a Message with obj "true" to the inner handler, which then shows the
 * new-version icon, and the other handled results show a toast. onDestroy clears that listener and
 * any queued messages before the screen goes away.
 */
package com.drarono.carhousekeeper.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.AboutActivity;
import com.drarono.carhousekeeper.activity.MobileSiteActivity;
import com.drarono.carhousekeeper.push.PushUtils;
import com.drarono.carhousekeeper.util.MessagePushPreferenceUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.widget.TitleView;

public class ApplicationSettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the main looper,
	 * where changing mUpdateView is allowed.
	 */
	private MyHandler myHandler = new MyHandler();
	private TitleView mTitleView;

	private View.OnClickListener mBackClickListener;
	private ToggleButton mPushBtn;
	private FeedbackAgent agent;
	private ImageView mUpdateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setting_application);
		initView();
		initEvent();
	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mPushBtn = (ToggleButton) findViewById(R.id.limit_notice_tbtn);
		// The initial state comes from the stored push preference, and the listener is attached
		// after setChecked, so this restore does not re-run the push start or stop logic.
		mPushBtn.setChecked(MessagePushPreferenceUtils.getPushCheck());
		mPushBtn.setOnCheckedChangeListener(this);
		mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
		mTitleView.setCenterTitieText("应用设置");
		mUpdateView = (ImageView) findViewById(R.id.setting_new_version_iv);
	}

	private void initEvent() {
		findViewById(R.id.setting_about_bt).setOnClickListener(this);
		findViewById(R.id.setting_feedback_bt).setOnClickListener(this);
		findViewById(R.id.setting_version_check_bt).setOnClickListener(this);
		findViewById(R.id.setting_drarono_mobile_bt).setOnClickListener(this);

		mBackClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ApplicationSettingActivity.this.finish();
			}
		};
		mTitleView.setLeftImgBtnClickEvent(mBackClickListener);

		// Created here so the feedback row's click can open the feedback activity through this
		// same agent.
		agent = new FeedbackAgent(this);
		agent.sync();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume rather than once, so signing in or out on another screen changes
		// the divider and row visibility on return.
		if(!ToolBox.isLogin()){
			findViewById(R.id.app_setting_line).setVisibility(View.GONE);
			findViewById(R.id.setting_ask_bt).setVisibility(	View.GONE);
		}else {
			findViewById(R.id.app_setting_line).setVisibility(View.VISIBLE);
			findViewById(R.id.setting_ask_bt).setVisibility(	View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// The anonymous update listener refers to myHandler and mContext, so it is cleared and
		// queued messages are dropped before super.onDestroy, keeping a late update result away
		// from this screen.
		UmengUpdateAgent.setUpdateListener(null);
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_feedback_bt:
			agent.startFeedbackActivity();
			break;
		case R.id.setting_version_check_bt:
			MobclickAgent.onEvent(this, "set-others-check-click");
			// Auto-popup lets the agent show its own dialog when an update exists, and turning off
			// Wi-Fi-only lets this manual check run on any connection.
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// Stays null for any status not handled below, so those statuses produce no
					// toast.
					String msg = null;
					switch (updateStatus) {
					// case 有更新
					case 0:
						// Goes through myHandler rather than setting the view here, which keeps
						// the view change on the main thread whichever thread delivers this
						// callback.
						Message message = new Message();
						message.obj = "true";
						myHandler.sendMessage(message);
						break;

					// case 无需更新
					case 1:
						msg = "已是最新版本！";
						break;

					// case 超时
					case 3:
						msg = "网络连接超时！";
						break;
					}
					if (msg != null) {
						ToastUtils.showMessage(mContext, msg);
					}
				}

			});
			UmengUpdateAgent.update(this);
			break;
		case R.id.setting_drarono_mobile_bt:
			startActivity(MobileSiteActivity.class);
			break;
		case R.id.setting_about_bt:
			startActivity(AboutActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turning on saves both preference flags and then starts push; turning off removes the
		// flag, stores false and deletes the push tag, so the stored check state matches what
		// initView restores next time.
		if (isChecked) {
			MessagePushPreferenceUtils.saveBaiduPush();
			MessagePushPreferenceUtils.savePushCheck(true);
			PushUtils.startPush(mContext);
		} else {
			MessagePushPreferenceUtils.removeBaiduPush();
			MessagePushPreferenceUtils.savePushCheck(false);
			PushUtils.deletePushTag(mContext);
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only the "true" string posted for the update case shows the icon; a message with a
			// null or different obj is ignored.
			if (msg.obj != null && msg.obj.equals("true")) {
				mUpdateView.setVisibility(View.VISIBLE);
			}
		}
	}
}
