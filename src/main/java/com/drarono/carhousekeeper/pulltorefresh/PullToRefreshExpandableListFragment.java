/*
 * Its single override builds a PullToRefreshExpandableListView on the fragment's activity for the
 * base class. The inflater and saved state go unused.
 */
package com.drarono.carhousekeeper.pulltorefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}
	
	

}
