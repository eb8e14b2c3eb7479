/*
 * Shows the app name and the versionName from this package's own PackageInfo under a style-4 title
 * bar.
 */
package com.drarono.carhousekeeper.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.widget.TitleView;

/**
 * 关于：应用图标、名称和版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLayoutFlag(TitleView.TITLE_STYLE4);
		titleView.setCenterTitieText("关于");

		((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
		TextView versionView = (TextView) findViewById(R.id.about_version);
		try {
			// Flags 0 are enough, since only versionName is read.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionView.setText("版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version line is left blank instead of the screen
			// failing.
			versionView.setText("");
		}
	}
}
