package com.view.in.srain.cube.views.ptr;

import android.view.View;

/**
 * What a PtrFrameLayout asks its owner: whether a pull may start now, and to start the refresh.
 */
public interface PtrHandler {

	/**
	 * Whether a downward pull may start refreshing; content and header may be null.
	 */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/**
	 * The pull was released past the header: load, then call frame.refreshComplete().
	 */
	void onRefreshBegin(PtrFrameLayout frame);
}
