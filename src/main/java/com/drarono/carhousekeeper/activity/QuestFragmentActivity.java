/*
 * Hosts the screen for asking other users a question. initView builds a title bar whose right
 * button submits through the AskNetFriendFragment and whose back button goes through a discard
 * check, then installs that fragment. The fragment gets the question text from the launching
 * intent. When the optional "bitmapbundle" extra is present, it also gets that bundle and the
 * intent held on the application object, which is then cleared. The title-bar back button and the
 * system back key both go to profromBackAction, which asks for confirmation only when the fragment
 * says leaving should warn the user.
 */
package com.drarono.carhousekeeper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseFragmentActivity;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.fragment.AskNetFriendFragment;
import com.drarono.carhousekeeper.interfaces.OnClickCallBack;
import com.drarono.carhousekeeper.widget.AskTitleView;

/**
 * 向网友提问
 */
public class QuestFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static final String IS_FROM = "isfrom";
	public static final String IS_FROM_ASK = "from_ask";
	/** 提问内容 fragment */
	private AskNetFriendFragment mAskNetFriendFragment;
	public static final int TAB_ASK_FRIEND = 0;
	public static final int TAB_REPULATION = 1;
	private AskTitleView mTitleView;
	private Bundle mBundle;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.view_quest_fragment);
		mTitleView = (AskTitleView) findViewById(R.id.title_layout);
		mTitleView.setLayoutFlag(AskTitleView.TITLE_NOMAL | AskTitleView.RIGHT
				| AskTitleView.BACK);
		// This extra may be absent; a null bundle makes changeFragmentByType skip both the bundle
		// and the application-intent handoff.
		mBundle = getIntent().getBundleExtra("bitmapbundle");
		mContext = this;
		mTitleView.setRightBtn("完成", new OnClickCallBack() {

			@Override
			public void onClick() {
				// 提问页面点击
				MobclickAgent.onEvent(mContext, "qa-ask-submit");
				// No null check is needed here because changeFragmentByType, called at the end of
				// initView, has already assigned the fragment before this button can be tapped.
				mAskNetFriendFragment.commitContext();
			}

			@Override
			public void onCancel() {
			}
		});
		mTitleView.setBackBtn(new OnClickCallBack() {

			@Override
			public void onClick() {
				profromBackAction();
			}

			@Override
			public void onCancel() {
			}
		});
		changeFragmentByType();
	}

	protected void profromBackAction() {
		// The null check covers a back press that comes before changeFragmentByType has created
		// the fragment; in that case, and whenever isAlertUser is false, the activity finishes
		// without asking.
		if (mAskNetFriendFragment!=null && mAskNetFriendFragment.isAlertUser()) {
			new AlertDialog.Builder(mContext)
					.setTitle(android.R.string.dialog_alert_title)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("放弃已编辑的内容?")
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									finish();
								}

							}).create().show();
		} else {
			finish();
		}
		
	}

	@Override
	public void init() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void setEventListener() {

	}

	@Override
	public void initNetData() {
	}

	private void changeFragmentByType() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		// The title is set on every call, so the title bar always shows this text once the
		// fragment is installed.
		mTitleView.setTitleText("向网友提问");
		mAskNetFriendFragment = new AskNetFriendFragment();
		mAskNetFriendFragment.setQuestStr(getIntent().getStringExtra(
				SearchAndResultFragmentActivity.QUEST_STR));
		if (mBundle != null) {
			mAskNetFriendFragment.setBundle(mBundle);
			// The intent kept on the application is passed to the fragment and then set to null
			// there, so this one handoff uses it up.
			mAskNetFriendFragment.setIntent(((KeeperApp) getApplication())
					.getIntent());
			((KeeperApp) getApplication()).setIntent(null);

		}
		mAskNetFriendFragment.setContext(this);
		transaction.replace(R.id.fragment_content, mAskNetFriendFragment);
		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved; the cost is that this change may be missing if that saved state is later
		// restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks routed to this listener submit the same way as the title-bar button, but this
		// path guards against a null fragment and sends no analytics event.
		case R.id.right_btn:
			if (mAskNetFriendFragment != null) {
				mAskNetFriendFragment.commitContext();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity only closes through the finish()
		// calls in profromBackAction, either directly or after the user confirms the dialog.
		profromBackAction();
		return;
	}
}
