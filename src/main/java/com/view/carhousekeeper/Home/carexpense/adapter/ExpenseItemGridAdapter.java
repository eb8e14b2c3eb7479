/*
 * Supplies a grid with eight fixed expense categories, each a text label paired by index with a
 * drawable. getCount follows the label array, and getView inflates a cell only when no recycled
 * view is passed in, then sets that position's text and background image.
 */
package com.view.carhousekeeper.Home.carexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.view.pub.BaseViewHolder;
import com.drarono.carhousekeeper.R;

/**
 * 单品明细记录---gridview数据适配器
 */
public class ExpenseItemGridAdapter extends BaseAdapter {

	private Context mContext;

	/*
	 * 加油，保养，停车，洗车，维修，违章，保险，其他
	 */
	public String[] img_text = { "加油", "保养", "停车", "洗车", "维修"
			,
			"违章",
			"保险",

			"其他"};

	/**
	 * Must keep the same length and order as img_text, because getView reads both arrays with one
	 * index and getCount counts only the labels.
	 */
	public int[] img_view = {

            R.drawable.fee_jy,
			R.drawable.fee_by, R.drawable.fee_tc,

			R.drawable.fee_xc,R.drawable.fee_wx,
			R.drawable.fee_wz,

			R.drawable.fee_bx,
			R.drawable.fee_qt
	};

	public ExpenseItemGridAdapter(Context context) {
		this.mContext = context;
	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int position) {
		// Returns the index itself rather than a data object.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_expense_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_name);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

		tv.setText(img_text[position]);
		iv.setBackgroundResource(img_view[position]);

		return convertView;
	}
}
