/*
 * Tracks a page's unfinished Cancelable tasks so they can all be cancelled at once.
 */
package com.drarono.carhousekeeper.util;

import java.util.ArrayList;
import java.util.List;

import com.drarono.carhousekeeper.interfaces.Cancelable;
import com.drarono.carhousekeeper.interfaces.TaskManager;

/**
 * 页面发起、尚未结束的任务；BaseActivity、BaseFragmentActivity 与 BaseFragment 共用
 */
public class TaskList implements TaskManager {

	private final List<Cancelable> mTasks = new ArrayList<Cancelable>();

	@Override
	public void addTask(Cancelable task) {
		mTasks.add(task);
	}

	@Override
	public void removeTask(Cancelable task) {
		mTasks.remove(task);
	}

	/**
	 * 取消所有未结束的任务
	 */
	@Override
	public void cancel() {
		// Copying and clearing first means a task that calls removeTask while cancelling does not
		// touch the list being iterated, and a task added during cancellation stays registered.
		List<Cancelable> tasks = new ArrayList<Cancelable>(mTasks);
		mTasks.clear();
		for (Cancelable task : tasks) {
			task.cancel();
		}
	}
}
