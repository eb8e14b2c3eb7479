package com.view.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.drarono.carhousekeeper.widget.PinnedHeaderListView;

/**
 * A ListView that keeps the heading of the group at its top pinned over the rows: the old UI's
 * PinnedHeaderListView without its empty header row, so list and adapter positions are the same.
 * Its adapter implements PinnedHeaderAdapter.
 */
public class PinnedPullToRefreshListView extends PinnedHeaderListView {

	public PinnedPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
