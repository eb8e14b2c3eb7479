/*
 * Overrides the layout's press dispatch so that each direct child takes the layout's pressed
 * state.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 把自身的按下状态传给所有子控件，包括可点击的子控件，使整块一起显示按下效果
 */
public class DeliverPressLinearLayout extends LinearLayout {

	public DeliverPressLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		// ViewGroup's default dispatch skips clickable children; this loop sets the state on each
		// direct child regardless.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setPressed(pressed);
		}
	}
}
