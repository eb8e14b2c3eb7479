/*
 * Builds a two-line header in code, hands it to PtrFrameLayout, and updates its text from
 * onStatusChanged. When a refresh reaches the complete status and a key is set, the current time
 * is stored in the ptr_last_update preferences under that key. The stored time is read back and
 * shown when the frame returns to idle or a key is set.
 */
package com.view.in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's pull-to-refresh frame: a text header telling what a release will do, with the time of
 * the last completed refresh saved under the key given to setLastUpdateTimeKey.
 */
public class PtrCarFrameLayout extends PtrFrameLayout {
	private static final String SHARED_PREFERENCE_NAME = "ptr_last_update";

	private TextView mTitleText;
	private TextView mLastUpdateText;
	private String mLastUpdateTimeKey;

	public PtrCarFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		// 12 dp converted to pixels; for example, a density of 2.0 gives 24 px of padding at the
		// top and at the bottom.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, padding, 0, padding);
		mTitleText = new TextView(context);
		mTitleText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		mTitleText.setGravity(Gravity.CENTER);
		mLastUpdateText = new TextView(context);
		mLastUpdateText.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		mLastUpdateText.setTextSize(12);
		mLastUpdateText.setGravity(Gravity.CENTER);
		// Stays hidden until a time has been saved under the key.
		mLastUpdateText.setVisibility(GONE);
		header.addView(mTitleText);
		header.addView(mLastUpdateText);
		setHeaderView(header);
		// Sets the idle text before any status change has arrived.
		showStatus(STATUS_IDLE, false);
	}

	/**
	 * The key under which this frame keeps the time of its last refresh.
	 */
	public void setLastUpdateTimeKey(String key) {
		mLastUpdateTimeKey = key;
		showLastUpdateTime();
	}

	@Override
	protected void onStatusChanged(int status, boolean overReleaseLine) {
		// The time is written when the complete status arrives, but it is only shown at the next
		// idle status.
		if (status == STATUS_COMPLETE && !TextUtils.isEmpty(mLastUpdateTimeKey)) {
			getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
					.putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
		}
		showStatus(status, overReleaseLine);
	}

	private void showStatus(int status, boolean overReleaseLine) {
		switch (status) {
			case STATUS_REFRESHING:
				mTitleText.setText("正在刷新...");
				break;
			case STATUS_COMPLETE:
				mTitleText.setText("刷新完成");
				break;
			case STATUS_PULLING:
				// overReleaseLine switches the hint once the pull passes the refresh height.
				mTitleText.setText(overReleaseLine ? "松开立即刷新" : "下拉刷新");
				break;
			default:
				mTitleText.setText("下拉刷新");
				// Only the idle case reads the time again, so the time saved by a completed
				// refresh appears once the header has sprung back.
				showLastUpdateTime();
				break;
		}
	}

	private void showLastUpdateTime() {
		if (TextUtils.isEmpty(mLastUpdateTimeKey)) {
			mLastUpdateText.setVisibility(GONE);
			return;
		}
		long time = getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getLong(mLastUpdateTimeKey, -1);
		// The default of -1 marks a key that has never been saved, and the line stays hidden.
		if (time <= 0) {
			mLastUpdateText.setVisibility(GONE);
			return;
		}
		// Month-day and 24-hour time, for example 03-05 14:07.
		mLastUpdateText.setText("上次更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
		mLastUpdateText.setVisibility(VISIBLE);
	}
}
