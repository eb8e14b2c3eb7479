/*
 * Sits between the list and the caller's adapter. getView wraps each row in a SwipeMenuLayout and
 * returns that layout to the list. A recycled layout hands its inner content view back to the
 * caller's adapter. Otherwise a new layout is built around a new menu. Every other method
 * delegates, including the view types, so the list recycles layouts by the wrapped adapter's
 * types.
 */
package com.view.utils.swipingmenu;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the caller's adapter: each row view is put in a SwipeMenuLayout with the menu the list's
 * creator makes. Data-change notices of the caller's adapter reach the list directly.
 */
class SwipeMenuAdapter implements WrapperListAdapter {
	private final ListAdapter mAdapter;
	private final SwipeMenuListView mListView;

	SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
		mAdapter = adapter;
		mListView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout;
		// Because getItemViewType delegates, a recycled layout's content was made for the same
		// view type.
		if (convertView instanceof SwipeMenuLayout) {
			layout = (SwipeMenuLayout) convertView;
			// A row bound again to the same position keeps its menu as it is.
			if (layout.getPosition() != position)
				layout.reset();
			View content = mAdapter.getView(position, layout.getContentView(), parent);
			// If the wrapped adapter returned a different view, it replaces the old one, keeping
			// the row's offset.
			if (content != layout.getContentView())
				layout.setContentView(content);
		} else {
			View content = mAdapter.getView(position, null, parent);
			// The menu is built only when a layout is created, so a recycled layout keeps the menu
			// it was built with at any later position.
			SwipeMenu menu = new SwipeMenu();
			// Without a creator the menu stays empty; the layout's menu width is then 0 and the
			// row cannot be swiped.
			if (mListView.getMenuCreator() != null)
				mListView.getMenuCreator().create(menu);
			layout = new SwipeMenuLayout(parent.getContext(), content, menu, mListView);
		}
		// Set on every bind because the menu buttons report mPosition at click time.
		layout.setPosition(position);
		return layout;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return mAdapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}
}
