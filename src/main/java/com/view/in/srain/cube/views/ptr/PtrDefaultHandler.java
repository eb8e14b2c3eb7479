package com.view.in.srain.cube.views.ptr;

import android.view.View;

/**
 * A PtrHandler that allows a pull whenever the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	/**
	 * True when the content cannot scroll further up (or there is no content).
	 */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}
}
