/*
 * Replaces the height spec with AT_MOST and Integer.MAX_VALUE >> 2, a bound that still fits the
 * spec's size bits, so the grid measures every row and never needs to scroll.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在列表行里的GridView：高度按全部格子展开，自身不滚动
 */
public class HistoryGridView extends GridView {

	public HistoryGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
