/*
 * Base for activities that host fragments: onCreate fixes the order of the setup hooks, and
 * onDestroy cancels the tasks registered with addTask.
 */
package com.drarono.carhousekeeper;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.drarono.carhousekeeper.interfaces.Cancelable;
import com.drarono.carhousekeeper.util.TaskList;
import com.drarono.carhousekeeper.interfaces.TaskManager;

/**
 * 带 Fragment 的页面基类：onCreate 中依次调用 init、initView（含 setContentView）、initData、setEventListener、initNetData。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements TaskManager {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs before initView, where subclasses call setContentView, so anything that must
		// come before the layout is set belongs in init.
		init();
		initView();
		initData();
		setEventListener();
		initNetData();
	}

	@Override
	protected void onDestroy() {
		// Pending tasks are cancelled before super.onDestroy runs.
		cancel();
		super.onDestroy();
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

	/** 在 initView 之前调用，子类按需重写 */
	public void init() {
	}

	/** 设置布局、查找控件 */
	public abstract void initView();

	/** 初始化本地数据 */
	public abstract void initData();

	/** 设置监听 */
	public abstract void setEventListener();

	/** 请求网络数据 */
	public abstract void initNetData();
}
