/*
 * Lists cities by name for a ViewPager-free list view. Each row's tag holds its CityItem, while
 * getItem returns only the position.
 */
package com.drarono.carhousekeeper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.WeiZhangCity;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;

	private ArrayList<WeiZhangCity.CityItem> cityList;

	public CityAdapter(Activity context, ArrayList<WeiZhangCity.CityItem> cityList,int cityId) {
		this.mContext = context;
		this.cityList = cityList;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// Requires a non-null cityList, as its size is read directly.
		return cityList.size();
	}

	public Object getItem(int position) {
		// Returns the row index as an Integer, not the city. The CityItem is reached through the
		// row's tag or cityList.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a new row and ignores convertView for reuse. convertView is returned only
	 * when the list entry is null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = convertView;
		WeiZhangCity.CityItem cityItem = cityList.get(position);
		if (null != cityItem) {
			root = inflater.inflate(R.layout.adapter_city_item, null);

			TextView txtView = (TextView) root.findViewById(R.id.txtView);
			txtView.setText(cityItem.CityName);
			RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.top);
			root.setTag(cityItem);
		}
		return root;
	}
}
