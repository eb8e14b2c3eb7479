/*
 * Draws a separate header view over the top of the list and keeps it in step with scrolling:
 * onScroll and onLayout pass the first visible list position to configureHeaderView, which asks
 * the PinnedHeaderAdapter for a state, lets it fill the header, and places it. The header is never
 * added as a child; onMeasure measures it with the list's own specs, and dispatchDraw draws it
 * after the rows only while mHeaderViewVisible is set.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题固定在顶部，下一组的标题到达时把它推上去。
 * 列表自带一个空的头部视图，所以列表中的position比adapter中的大1（新界面的
 * PinnedPullToRefreshListView 不带）。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 提供固定标题的adapter。getPinnedHeaderState返回0表示不显示，1表示显示在顶部，
	 * 2表示该行是本组最后一行，标题随它被推上去。
	 */
	public interface PinnedHeaderAdapter {
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	protected PinnedHeaderListView(Context context, AttributeSet attrs, boolean emptyHeader) {
		super(context, attrs);
		if (emptyHeader) {
			addHeaderView(new View(context), null, false);
		}
		// The list listens to its own scrolling; ListView keeps a single scroll listener, so a
		// later setOnScrollListener call replaces this one.
		super.setOnScrollListener(this);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			// measureChild reads the header's layout params, so a header without them gets the
			// list's defaults.
			if (mHeaderView.getLayoutParams() == null) {
				mHeaderView.setLayoutParams(generateDefaultLayoutParams());
			}
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * 按列表中的position（含头部视图）更新固定标题的内容和位置
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null || getAdapter().getCount() == 0) {
			mHeaderViewVisible = false;
			return;
		}
		// A state other than 0, 1 or 2 leaves the visibility as it was and only invalidates.
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case 0:
			mHeaderViewVisible = false;
			break;
		case 1:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			// Laid out again only when an earlier push moved it away from the top.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case 2:
			View firstView = getChildAt(0);
			int y = 0;
			int alpha = MAX_ALPHA;
			if (firstView != null) {
				int bottom = firstView.getBottom();
				// Header height 40 and a first row bottom of 30 give y = -10 and alpha 255 * 30 /
				// 40 = 191, so the header slides up and fades as the row leaves.
				if (bottom < mHeaderViewHeight && mHeaderViewHeight > 0) {
					y = bottom - mHeaderViewHeight;
					alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
				}
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && mHeaderView != null) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}
}
