/*
 * Grid adapter that draws each share target as an icon over a label, taken from two parallel
 * arrays. Position i uses img_view[i] and img_text[i], so the two arrays must keep the same length
 * and order.
 */
package com.view.carhousekeeper.Personal.share;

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
 * The share targets, in the order ShareActivity handles them: 0 WeChat friends, 1 WeChat moments,
 * 2 copy the link.
 */
public class ShareGridAdapter extends BaseAdapter {
	private Context mContext;

	public String[] img_text = {"微信好友", "朋友圈", "复制链接"};

	public int[] img_view = {android.R.drawable.ic_menu_send, android.R.drawable.ic_menu_share,
			android.R.drawable.ic_menu_edit};

	public ShareGridAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The count follows the label array, so img_view needs at least as many entries or getView
		// goes out of bounds.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its own position; callers get nothing more than the index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled row is passed in; a recycled row is filled
			// again below with this position's icon and label.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_share_item, parent, false);
		}
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_share_icon);
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_share_name);
		iv.setImageResource(img_view[position]);
		tv.setText(img_text[position]);
		return convertView;
	}
}
