package com.drarono.carhousekeeper.pulltorefresh;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListFragment whose list is replaced by the pull-to-refresh view that the subclass creates;
 * its refreshable list takes the list id, so the ListFragment methods work on it.
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);

		ListView lv = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) lv.getParent();

		// Replace the ListView with the pull-to-refresh view at the same place.
		int lvIndex = parent.indexOfChild(lv);
		parent.removeViewAt(lvIndex);
		T ptrView = onCreatePullToRefreshListView(inflater, savedInstanceState);
		ptrView.getRefreshableView().setId(android.R.id.list);
		parent.addView(ptrView, lvIndex, lv.getLayoutParams());

		return layout;
	}

	/**
	 * Creates the pull-to-refresh view that replaces the fragment's ListView.
	 */
	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
