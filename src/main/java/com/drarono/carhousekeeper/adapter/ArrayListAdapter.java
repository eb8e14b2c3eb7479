/*
 * Adapter over an ArrayList: setList swaps the data and refreshes the view, and subclasses supply
 * only getView.
 */
package com.drarono.carhousekeeper.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.widget.BaseAdapter;

/**
 * 以 ArrayList 为数据的 Adapter，子类只需实现 getView。setList 后刷新列表。
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected ArrayList<T> mList;
	protected Activity mContext;
	/** 列表所属的问题 id */
	protected String Id;

	public ArrayListAdapter() {
	}

	public ArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	public void setList(ArrayList<T> list) {
		// The list is stored by reference. Later changes to the same list show only after another
		// notifyDataSetChanged.
		this.mList = list;
		notifyDataSetChanged();
	}

	public ArrayList<T> getList() {
		return mList;
	}

	public void setmContext(Activity context) {
		this.mContext = context;
	}

	public void setId(String id) {
		this.Id = id;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setList is called.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
