/*
 * Blocks touches while mTouchable is false: intercepting sends every event to this layout's own
 * onTouchEvent, which consumes it, so neither the children nor views behind the layout get it;
 * when true, both calls fall through to LinearLayout.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可以暂时屏蔽触摸的LinearLayout：不可触摸时吞掉所有触摸事件，子控件和下层控件都收不到
 */
public class MyLinearLayout extends LinearLayout {
	private boolean mTouchable = true;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchable(boolean touchable) {
		mTouchable = touchable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mTouchable) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchable) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
