/*
 * Feeds the amount keypad's grid: the labels in img_text, one per cell, each drawn into a reused
 * or newly inflated row view.
 */
package com.view.carhousekeeper.Home.carexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.view.pub.BaseViewHolder;
import com.drarono.carhousekeeper.R;

/**
 * The amount keypad: positions 0-8 are the digits 1-9, 9 clears the amount, 10 is the digit 0 and
 * 11 confirms.
 */
public class NumberGridAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Array order sets which label each grid position shows.
	 */
	public String[] img_text = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "清零", "0", "确定"};

	public NumberGridAdapter(Context context) {
		this.mContext = context;
	}

	public int getCount() {
		return img_text.length;
	}

	/**
	 * Returns the position itself, so a click is identified by index, not by label text.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already has the layout, so only a new cell is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_expense_quick_number_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		tv.setText(img_text[position]);
		return convertView;
	}
}
