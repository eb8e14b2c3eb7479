/*
 * Supplies an ExpandableListView as the refreshable view of the pull-to-refresh wrapper. The inner
 * list routes its own setEmptyView calls to the wrapper, and the wrapper reaches the plain list
 * behaviour through setEmptyViewInternal.
 */
package com.drarono.carhousekeeper.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that can be pulled to refresh.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalExpandableListView(context, attrs);
	}

	/**
	 * An inner class, so each list is tied to the wrapper instance that created it.
	 */
	class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

		public InternalExpandableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Goes to the wrapper instead of ExpandableListView's own empty-view handling.
			PullToRefreshExpandableListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// This is the only path to ExpandableListView's own setEmptyView.
			super.setEmptyView(emptyView);
		}
	}
}
