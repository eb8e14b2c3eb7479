/*
 * Gives a ViewPager the given Fragments in list order, with the page count equal to the list size.
 * The list is held rather than copied, so changes to it must be followed by notifyDataSetChanged.
 */
package com.drarono.carhousekeeper.yongche.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 用车讲堂的页：每页一个Fragment，顺序同列表
 */
public class YongcheFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> mFragments;

	public YongcheFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside the list throws from ArrayList.get.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
