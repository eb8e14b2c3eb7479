/*
 * Base for support-library fragments. Once the host activity is created, it runs the four setup
 * hooks in a fixed order, so views are looked up before data, listeners and network loading use
 * them. mContext is the host activity from onAttach, and tasks registered with addTask are
 * cancelled in onDestroy.
 */
package com.drarono.carhousekeeper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drarono.carhousekeeper.interfaces.Cancelable;
import com.drarono.carhousekeeper.util.TaskList;
import com.drarono.carhousekeeper.interfaces.TaskManager;

/**
 * Fragment 基类：onActivityCreated 中依次调用 initView、initData、setEventListener、initNetData。
 */
public abstract class BaseFragment extends Fragment implements TaskManager {

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Holds the host activity until the fragment is re-attached; it is not cleared on detach.
		mContext = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By now onCreateView has returned, so findViewById below can search getView().
		initView();
		initData();
		setEventListener();
		initNetData();
	}

	@Override
	public void onDestroy() {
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

	/** 在 Fragment 的根布局中查找控件 */
	public View findViewById(int id) {
		// Valid only while the fragment has a view; getView() is null before onCreateView or after
		// the view is destroyed, and this call would then throw.
		return getView().findViewById(id);
	}

	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	/** 查找控件 */
	public abstract void initView();

	/** 初始化本地数据 */
	public abstract void initData();

	/** 设置监听 */
	public abstract void setEventListener();

	/** 请求网络数据 */
	public abstract void initNetData();
}
