/*
 * Binds Serial rows into a sectioned list. Each row shows either the group header or a gap view,
 * plus a picture, a name and a price, and images load through the app-wide FinalBitmap. Row views
 * are inflated once and then reused through a ViewHolder kept in the view's tag.
 */
package com.drarono.carhousekeeper.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.db.model.Serial;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SerialAdapter extends AbsSectionListAdapter<Serial>{
	private FinalBitmap mBitmapManager;
	public SerialAdapter(LayoutInflater inflater, List<Serial> datas) {
		super(inflater, datas);
		// The bitmap manager is fetched once from the application singleton, so every row's image
		// load goes through the same instance.
		mBitmapManager = KeeperApp.getInstance().getBitmapManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_select_serial,null, false);
			holder.header = convertView.findViewById(R.id.header_rl);
			holder.headerTv = (TextView) convertView
					.findViewById(R.id.header_tv);
			holder.gapView = convertView.findViewById(R.id.gap_view);
			holder.serialImage = (ImageView) convertView
					.findViewById(R.id.serial_image);
			holder.serialName = (TextView) convertView
					.findViewById(R.id.serial_name);
			holder.serialPrice = (TextView) convertView
					.findViewById(R.id.serial_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Serial currentItem = (Serial) getItem(position);
		if (currentItem != null) {
			holder.headerTv.setText((currentItem.getGroupName()));
			// Only positions the base class marks as pinned show the header. Both branches set
			// both views because a recycled view may still carry the previous row's visibility.
			if (isPinnerPosition(position)) {
				holder.header.setVisibility(View.VISIBLE);
				holder.gapView.setVisibility(View.GONE);
			}else {
				holder.header.setVisibility(View.GONE);
				holder.gapView.setVisibility(View.VISIBLE);
			}
			// Falls back to the cover photo when the picture is null or empty, and the fallback is
			// passed to display even if it is also empty.
			String img = currentItem.getPicture();
			if (TextUtils.isEmpty(img)) {
				img = currentItem.getCoverPhoto();
			}
			String price = currentItem.getDealerPrice();
			if (TextUtils.isEmpty(price)) {
				holder.serialPrice.setText("暂无报价");
			}else {
				holder.serialPrice.setText(price);
			}
			holder.serialName.setText(currentItem.getAliasName());
			mBitmapManager.display(holder.serialImage, img);
		}
		return convertView;
	}
	static class ViewHolder{
		View header;
		TextView headerTv;
		View gapView;
		ImageView serialImage;
		TextView serialName;
		TextView serialPrice;
	}
}
