/*
 * Base for the older screens that share one Volley tag and one task list per activity. Every
 * launch goes through startActivityForResult(Intent, int, Bundle), so the request code rides in
 * the Intent and the enter animation is applied in one place. executeRequest tags requests with
 * this activity, and onDestroy cancels both the tasks and those requests. Subclasses call setTitle
 * after setContentView, and override the progress-dialog hooks that errorListener relies on.
 */
package com.drarono.carhousekeeper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.tsz.afinal.FinalBitmap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarono.carhousekeeper.data.RequestManager;
import com.drarono.carhousekeeper.interfaces.Cancelable;
import com.drarono.carhousekeeper.util.TaskList;
import com.drarono.carhousekeeper.interfaces.TaskManager;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.widget.TitleView;

/**
 * 旧界面 Activity 基类：标题、切换动画、requestCode、Volley 请求等公共方法。
 */
public class BaseActivity extends Activity implements TaskManager {

	/** 启动时随 Intent 带上的 requestCode，供被启动的页面用 getRequestCode() 读取 */
	public static final String EXTRA_REQUEST_CODE = "request_code";

	protected Context mContext;
	protected Activity activity;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the activity.
	 */
	protected Handler mHandler = new Handler();

	private ProgressBar mProgressBar;

	/** 启动新页面时是否使用默认进入动画 */
	private boolean mInAnim = true;
	/** 关闭本页面时是否使用默认退出动画 */
	private boolean mOutAnim = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		activity = this;
	}

	@Override
	protected void onDestroy() {
		// Tasks go first, then every Volley request tagged with this activity by executeRequest,
		// whose listeners are then not called; both happen before super tears the screen down.
		cancel();
		RequestManager.cancelAll(this);
		super.onDestroy();
	}

	public KeeperApp getApp() {
		// The cast throws ClassCastException if the application object is not a KeeperApp.
		return (KeeperApp) getApplication();
	}

	public FinalBitmap getBitmapManager() {
		return getApp().getBitmapManager();
	}

	/** 本页面发起、尚未结束的任务 */
	private final TaskList mTasks = new TaskList();

	@Override
	public void addTask(Cancelable task) {
		mTasks.addTask(task);
	}

	@Override
	public void removeTask(Cancelable task) {
		mTasks.removeTask(task);
	}

	/**
	 * 取消本页面所有未结束的任务
	 */
	@Override
	public void cancel() {
		mTasks.cancel();
	}

	/**
	 * 标题写入布局中的标题栏（TitleView 或 id 为 title 的 TextView），布局没有标题栏时只设置窗口标题。
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The TitleView wins: if a layout has both views, the plain title TextView is left
		// untouched.
		View titleView = findViewById(R.id.title_view);
		if (titleView instanceof TitleView) {
			((TitleView) titleView).setCenterTitieText(String.valueOf(title));
			return;
		}
		View textView = findViewById(R.id.title);
		// instanceof is also false for a null result, so a layout without either view only gets
		// the window title.
		if (textView instanceof TextView) {
			((TextView) textView).setText(title);
		}
	}

	/**
	 * 给多个 id 的 View 设置同一个点击监听
	 */
	public void setOnClickListener(View.OnClickListener l, int... ids) {
		// An id not found in the current layout is skipped rather than failing.
		for (int id : ids) {
			View v = findViewById(id);
			if (v != null) {
				v.setOnClickListener(l);
			}
		}
	}

	/**
	 * 布局 activity_select_city / activity_select_car 与新界面共用，其返回箭头在 XML 中指向 onBack
	 */
	public void onBack(View v) {
		finish();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	/**
	 * 所有 startActivity / startActivityForResult 都经过这里：记下 requestCode，并按设置加默认进入动画。
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// The extra is written into the caller's Intent before the launch, so the started screen
		// can read it back through getRequestCode.
		intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
		super.startActivityForResult(intent, requestCode, options);
		// overridePendingTransition affects the transition just started, so it must follow the
		// super call.
		if (mInAnim) {
			overridePendingTransition(R.anim.slide_right_in, 0);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// As with the enter animation, this must run after super.finish to affect the closing
		// transition.
		if (mOutAnim) {
			overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
		}
	}

	/**
	 * 本页面被启动时的 requestCode，用 startActivity 启动时为 -1
	 */
	public int getRequestCode() {
		// Returns -1 when the launcher passed -1, as plain startActivity does, or did not put the
		// extra at all.
		return getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1);
	}

	/** 恢复默认进入动画 */
	public void setInAnim() {
		mInAnim = true;
	}

	/** 不使用默认进入动画（调用者自己 overridePendingTransition） */
	public void disableInAnim() {
		mInAnim = false;
	}

	/** 关闭页面时不使用默认退出动画 */
	public void disableOutAnim() {
		mOutAnim = false;
	}

	public String getStringParam(String key) {
		return getIntent().getStringExtra(key);
	}

	/**
	 * 保存首页城市
	 */
	public void saveCityToSP(String cityId, String cityName) {
		PreferenceTool.put("city_id", cityId);
		PreferenceTool.put("city_name", cityName);
		PreferenceTool.commit();
	}

	public void executeRequest(Request<?> request) {
		// Tagging with this activity is what lets onDestroy cancel the request through
		// RequestManager.cancelAll(this).
		RequestManager.addRequest(request, this);
	}

	/**
	 * 请求失败：关闭加载框并提示网络错误
	 */
	protected Response.ErrorListener errorListener() {
		// Each call returns a new listener that captures this activity.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A no-op here unless the subclass overrides it, so a screen that never shows a
				// dialog just gets the toast.
				dismissProgressDialog();
				ToastUtils.showNetErr();
			}
		};
	}

	/** 显示加载对话框；基类没有对话框，需要的页面（如 Find4SActivity）自己重写 */
	protected void showProgressDialog() {
	}

	protected void dismissProgressDialog() {
	}

	/** 在页面中间显示一个转圈的进度条，不挡住页面 */
	protected void showProgressBar() {
		// Created once on first use and added as the last child of the content FrameLayout, so it
		// draws centered over the layout. Later calls only make it visible again.
		if (mProgressBar == null) {
			mProgressBar = new ProgressBar(this);
			FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
			content.addView(mProgressBar, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		mProgressBar.setVisibility(View.VISIBLE);
	}

	protected void dismissProgressBar() {
		// Before the first showProgressBar call there is nothing to hide, and this does nothing.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}
}
