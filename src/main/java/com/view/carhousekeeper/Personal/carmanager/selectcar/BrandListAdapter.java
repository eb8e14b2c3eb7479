/*
 * Feeds a list of Brand items to a list or grid in one of two row layouts, chosen once at
 * construction. The grid style shows only each brand's name and logo. The list style adds a letter
 * header, shown only where a row's first letter differs from the row above, so rows sorted by
 * first letter form lettered groups. setData swaps in a new list and asks the view to redraw;
 * until then the adapter reports zero rows.
 */
package com.view.carhousekeeper.Personal.carmanager.selectcar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.bean.home.selectcar.Brand;
import com.view.carhousekeeper.base.ViewHolder;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

import java.util.List;

public class BrandListAdapter extends BaseAdapter {

	private List<Brand> mBrands;
	private Context mContext;
	// 0:热门车 1：不是热门车
	private int layout_type = -1;

	/**
	 * type picks the row layout that getView inflates, with the values given on the field.
	 */
	public BrandListAdapter(Context context, int type) {
		mContext = context;
		layout_type = type;
	}

	public void setData(List<Brand> data) {
		this.mBrands = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to its view before setData
		// is called.
		return mBrands != null ? mBrands.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBrands != null ? mBrands.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Brand vData = mBrands.get(position);
		ViewHolder viewHolder = null;
		if (layout_type == 0) {
			viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_brand_2, position);
			TextView tv_brandName = viewHolder.getView(R.id.txt_brandName);
			ImageView img_brandLogo = viewHolder.getView(R.id.img_brandLogo);
			Utils.setText(tv_brandName, vData.getBrandname(), "");
			Glide.with(mContext).load(vData.getBrandlogo()).into(img_brandLogo);
		} else if (1 == layout_type) {
			viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_brand, position);
			TextView tv_pinner = viewHolder.getView(R.id.tv_pinner);
			View rl_head = viewHolder.getView(R.id.rl_head);
			TextView tv_brandName = viewHolder.getView(R.id.txt_brandName);
			ImageView img_brandLogo = viewHolder.getView(R.id.img_brandLogo);
			Utils.setText(tv_pinner, vData.getFirstletter(), "");
			Utils.setText(tv_brandName, vData.getBrandname(), "");
			Glide.with(mContext).load(vData.getBrandlogo()).into(img_brandLogo);

			// The header shows only when this row's first letter differs from the previous row's.
			// Row 0 is compared against a single space, so it gets a header unless its own letter
			// is a space. Example: letters A, A, B give headers on rows 0 and 2 only.
			String currentStr = vData.getFirstletter();
			String previewStr = "";
			if ((position - 1) >= 0) {
				previewStr = mBrands.get(position - 1).getFirstletter();
			} else {
				previewStr = " ";
			}
			if (!previewStr.equals(currentStr)) {
				rl_head.setVisibility(View.VISIBLE);
				tv_pinner.setText(currentStr);
			} else {
				// Visibility is set on both branches because the row may come from convertView and
				// still carry an earlier row's header state.
				rl_head.setVisibility(View.GONE);
			}

		}
		return viewHolder.getConvertView();
	}
}
