/*
 * Fits the pull logic to a ListView. The strips go inside the list as a non-selectable header and
 * footer of height 0. Readiness is then judged from the list's visible children, with those extra
 * rows counted in. An optional empty view is laid over the list in the same wrapper frame.
 */
package com.drarono.carhousekeeper.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh for list views. The loading strips sit in the list as its first header and
 * last footer, so item positions in click callbacks are one more than adapter positions.
 */
public abstract class PullToRefreshAdapterViewBase<T extends ListView> extends PullToRefreshBase<T> {

	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addLoadingLayouts(LoadingLayout header, LoadingLayout footer) {
		T list = getRefreshableView();
		// A list child needs AbsListView layout params; height 0 keeps the strip hidden until a
		// pull.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		list.addHeaderView(header, null, false);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		list.addFooterView(footer, null, false);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * Shows the view in place of the list while the adapter is empty.
	 */
	public final void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		// Only one empty view is kept in the wrapper: the previous one is removed first.
		if (mEmptyView != null) {
			wrapper.removeView(mEmptyView);
		}
		if (emptyView != null) {
			// A view can have only one parent, so it is detached from any earlier one before it is
			// added.
			ViewParent parent = emptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(emptyView);
			}
			wrapper.addView(emptyView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mEmptyView = emptyView;
		T list = getRefreshableView();
		if (list instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) list).setEmptyViewInternal(emptyView);
		} else {
			list.setEmptyView(emptyView);
		}
	}

	private boolean isAdapterEmpty() {
		ListAdapter adapter = getRefreshableView().getAdapter();
		// Once a header is added, the list wraps the adapter, and the count includes the header
		// and footer. With one of each, a count of 2 or less means no data rows.
		return adapter == null || adapter.getCount() <= getRefreshableView().getHeaderViewsCount()
				+ getRefreshableView().getFooterViewsCount();
	}

	@Override
	protected boolean isReadyForPullStart() {
		T list = getRefreshableView();
		if (isAdapterEmpty()) {
			return true;
		}
		View first = list.getChildAt(0);
		// Position 0 is the hidden header, so the first data row at position 1 still counts as the
		// top.
		return first != null && list.getFirstVisiblePosition() <= 1 && first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T list = getRefreshableView();
		if (isAdapterEmpty()) {
			return true;
		}
		int lastPosition = list.getLastVisiblePosition();
		// The count includes the header and footer. With 10 rows the count is 12, so the last row
		// (position 10) must be visible.
		if (lastPosition < list.getCount() - 2) {
			return false;
		}
		// The child index is relative to the first visible position.
		View last = list.getChildAt(lastPosition - list.getFirstVisiblePosition());
		return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	protected void scrollRefreshableViewToStart() {
		// Position 0 is the header strip, so the list moves to its very top.
		getRefreshableView().setSelection(0);
	}
}
