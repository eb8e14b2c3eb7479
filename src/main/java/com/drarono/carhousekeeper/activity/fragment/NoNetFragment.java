/*
 * Displays the no-network layout unchanged; initView, initData, initNetData and setEventListener
 * are all empty, so it sends no requests and sets no listeners.
 */
package com.drarono.carhousekeeper.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarono.carhousekeeper.BaseFragment;
import com.drarono.carhousekeeper.R;

public class NoNetFragment extends BaseFragment{

	private static NoNetFragment mNetFragment;
	

	public NoNetFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_nonet, container, false);
	}

	@Override
	public void initView() {
		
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
