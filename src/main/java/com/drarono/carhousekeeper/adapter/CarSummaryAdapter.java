/*
 * Shows car summaries in pinned sections. Each row carries its own section header, which is
 * visible only on a section's first row; other rows show a gap view instead. Average and guide
 * prices that are empty or "0.00万" are shown as "暂无报价".
 */
package com.drarono.carhousekeeper.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.db.model.CarSummary;

import java.util.List;

public class CarSummaryAdapter extends AbsSectionListAdapter<CarSummary>{

	public CarSummaryAdapter(LayoutInflater inflater,List<CarSummary> datas) {
		super(inflater,datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_select_car, null,false);
			holder.header = convertView.findViewById(R.id.header_rl);
			holder.headerTv = (TextView) convertView.findViewById(R.id.header_tv);
			holder.gapView = convertView.findViewById(R.id.gap_view);
			holder.carName = (TextView) convertView.findViewById(R.id.car_name);
			holder.carPrice = (TextView) convertView.findViewById(R.id.car_price);
			holder.carRefPrice = (TextView) convertView.findViewById(R.id.car_ref_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem reads the item straight from mDatas by adapter position, with no header offset.
		CarSummary currentItem = getItem(position);
		if(currentItem != null){
			holder.headerTv.setText(currentItem.getGroupName());
			// True only when the position is a section start. With starts [0,2,5], rows 0, 2 and 5
			// show the header.
			if(isPinnerPosition(position)){
				holder.header.setVisibility(View.VISIBLE);
				holder.gapView.setVisibility(View.GONE);
			}else {
				holder.header.setVisibility(View.GONE);
				holder.gapView.setVisibility(View.VISIBLE);
			}
			holder.carName.setText(currentItem.getCarName());
			String price = currentItem.getAveragePrice();
			// An empty string and "0.00万" both count as having no price.
			if(TextUtils.isEmpty(price) || "0.00万".equals(price)){
				price = "暂无报价";
			}
			holder.carPrice.setText(price);
			String refPrice = currentItem.getCarReferPrice();
			if(TextUtils.isEmpty(refPrice) || "0.00万".equals(refPrice)){
				refPrice = "暂无报价";
			}
			// The guide price always gets the "指导价：" prefix, including the no-price text.
			holder.carRefPrice.setText("指导价：" + refPrice);
		}
		return convertView;
	}
	static class ViewHolder{
		View header;
		TextView headerTv;
		View gapView;
		TextView carName;
		TextView carPrice;
		TextView carRefPrice;
	}
}
