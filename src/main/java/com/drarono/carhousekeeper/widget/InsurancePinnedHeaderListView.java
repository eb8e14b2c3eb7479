/*
 * Draws the current section's header over the top rows after the list itself is drawn, taking the
 * header view from the SectionedBaseAdapter and reusing it on every frame. dispatchDraw maps the
 * first visible row to its section, ensurePinnedHeaderLayout sizes the header to the list width,
 * and the next section-header row on screen, once its top is within the header height, shifts the
 * drawn header up by that overlap.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarono.carhousekeeper.adapter.SectionedBaseAdapter;

/**
 * 保险公司列表：列表按分组显示，当前分组的标题固定在顶部，下一个分组的标题到达时把它推上去。
 */
public class InsurancePinnedHeaderListView extends ListView {

	private SectionedBaseAdapter mAdapter;
	/** 固定在顶部的组头，由adapter的getSectionHeaderView复用生成 */
	private View mCurrentHeader;
	/**
	 * Vertical shift of the drawn header, zero or negative: a 40px header with the next section
	 * row's top at 25 gives -15.
	 */
	private float mHeaderOffset;

	public InsurancePinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Dropped so that a header view made by the old adapter is not handed to the new one for
		// reuse.
		mCurrentHeader = null;
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Turns the list position into an adapter position by leaving out header views.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (mAdapter == null || getChildCount() == 0 || first < 0 || first >= mAdapter.getCount()) {
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
		ensurePinnedHeaderLayout(mCurrentHeader);

		// 下一个分组标题到达顶部时把固定标题推上去
		mHeaderOffset = 0;
		int headerHeight = mCurrentHeader.getMeasuredHeight();
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= mAdapter.getCount()) {
				break;
			}
			if (mAdapter.isSectionHeader(position)) {
				View nextHeader = getChildAt(i);
				if (nextHeader.getTop() < headerHeight) {
					mHeaderOffset = nextHeader.getTop() - headerHeight;
				}
				break;
			}
		}

		int saveCount = canvas.save();
		canvas.translate(0, mHeaderOffset);
		canvas.clipRect(0, 0, getWidth(), headerHeight);
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	private void ensurePinnedHeaderLayout(View header) {
		// Re-measures only when the header asks for layout or the list width changed; a positive
		// layout height is used exactly, and any other height lets the header take its natural
		// height.
		if (header.isLayoutRequested() || header.getWidth() != getWidth()) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			int heightSpec;
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			if (lp != null && lp.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			header.measure(widthSpec, heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}
}
