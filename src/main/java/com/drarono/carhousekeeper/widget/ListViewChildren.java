/*
 * Forces an AT_MOST height spec of Integer.MAX_VALUE >> 2, which fits the spec's size bits, so the
 * list measures all of its rows and leaves scrolling to its parent.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在可滚动控件里的ListView：高度按全部行展开，自身不滚动
 */
public class ListViewChildren extends ListView {

	public ListViewChildren(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
