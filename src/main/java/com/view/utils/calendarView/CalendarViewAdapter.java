package com.view.utils.calendarView;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A long pager over a few reused views: page p shows views[p % views.length]. The caller starts
 * in the middle (page 498 of 1000) so it can page both ways.
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
	private static final int PAGE_COUNT = 1000;
	private final V[] views;
	/** The page each view is shown on now, -1 for none. */
	private final int[] pages;

	public CalendarViewAdapter(V[] views) {
		this.views = views;
		this.pages = new int[views.length];
		for (int i = 0; i < pages.length; i++)
			pages[i] = -1;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int index = position % views.length;
		V view = views[index];
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		pages[index] = position;
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A view already moved on to another page is left where it is.
		int index = position % views.length;
		if (pages[index] == position) {
			container.removeView(views[index]);
			pages[index] = -1;
		}
	}

	public V[] getAllItems() {
		return views;
	}
}
