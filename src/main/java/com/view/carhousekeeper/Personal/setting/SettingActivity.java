/*
 * Settings screen that shows the installed version name. When the check button is tapped it asks
 * SettingPresenter for the server's version answer, and the presenter reports back through
 * getVersionSucceed or getVersionFailed.
 */
package com.view.carhousekeeper.Personal.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.engine.bean.personal.Version;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.pub.BaseFun;
import com.drarono.carhousekeeper.R;

/**
 * Settings: shows the installed version and checks the server for an update. The version answer
 * carries only the APK address, so any answer with an address is offered as an update.
 */
public class SettingActivity extends BaseActivity<SettingContract.View, SettingPresenter> implements SettingContract.View {
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_setting);
		initData();
		initView();
	}

	@Override
	protected SettingPresenter createPresenter() {
		return new SettingPresenter(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setTitle("设置");
		tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			// Prefixed with v, so versionName 1.2 shows as v1.2; if the package lookup fails, the
			// field is left blank.
			tv_version.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tv_version.setText("");
		}
	}

	/**
	 * Public, with a single View parameter: the shape that Android's android:onClick layout
	 * attribute expects.
	 */
	public void onCheckVersion(View v) {
		mPresenter.getVersion();
	}

	@Override
	public void getVersionSucceed(@NonNull Version version) {
		// A null or empty address shows the up-to-date toast instead of going on to the
		// presenter's getNewVersion.
		if (!TextUtils.isEmpty(version.getAppurl())) {
			mPresenter.getNewVersion(version);
		} else {
			BaseFun.makeToast(this, "当前已是最新版本");
		}
	}

	@Override
	public void getVersionFailed(String errMessage) {
		// The presenter's error text is shown as it is.
		BaseFun.makeToast(this, errMessage);
	}
}
