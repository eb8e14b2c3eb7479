/*
 * Feeds a grid of five fixed quick-entry amounts and lets the caller recolor every label at once.
 * getView fills each cell and records its TextView in mViewList. setTextColor stores the color
 * resource in mColor and applies it to every recorded view. Cells drawn afterwards read mColor, so
 * they match the others.
 */
package com.view.carhousekeeper.Home.carexpense.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.view.pub.BaseViewHolder;
import com.drarono.carhousekeeper.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: QuickNumberGridAdapter
 * @Description: 快速录入里面的按钮显示价格
 * 
 */
public class QuickNumberGridAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<View> mViewList;
	/**
	 * Color resource id that getView resolves for each cell; it is assigned only through
	 * setTextColor.
	 */
	private int mColor;
	
	//快速录入的金额
	public String[] img_text = { "50","100", "150","200", "500"};
			
	public QuickNumberGridAdapter(Context context) {
		this.mContext = context;
		mViewList = new ArrayList<View>();
	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_expense_quick_number_item, parent, false);
		}
		
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		// Appends on every call, recycled cell or not, so setTextColor reaches each label drawn so
		// far.
		mViewList.add(tv);
		tv.setText(img_text[position]);
		
		ColorStateList csl = mContext.getResources().getColorStateList(mColor);
		if (csl != null) {
			tv.setTextColor(csl);
		}
		
		return convertView;
	}

	/**
	 * Stores the color first, so views drawn later match the ones already recolored here.
	 */
	public void setTextColor(int color) {
		this.mColor = color; 
		for (int i = 0; i < mViewList.size(); i++) {
			TextView tv = (TextView) mViewList.get(i);
			ColorStateList csl = mContext.getResources().getColorStateList(color);
			if (csl != null) {
				tv.setTextColor(csl);
			}
		}
	}

}
