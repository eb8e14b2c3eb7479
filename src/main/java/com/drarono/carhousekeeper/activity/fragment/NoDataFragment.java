/*
 * Shows an empty-content notice by reusing the no-network layout and replacing its text with a
 * "content does not exist" message in initView; the other lifecycle hooks do nothing.
 */
package com.drarono.carhousekeeper.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarono.carhousekeeper.BaseFragment;
import com.drarono.carhousekeeper.R;

public class NoDataFragment extends BaseFragment{

	private TextView mNoDataView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_nonet, container, false);
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void initView() {
		mNoDataView = (TextView) findViewById(R.id.no_net);
		// Only the wording differs from NoNetFragment, which inflates the same view_nonet layout.
		mNoDataView.setText("内容不存在");
	}

	@Override
	public void initData() {

	}

	@Override
	public void initNetData() {

	}

	@Override
	public void setEventListener() {

	}

}
