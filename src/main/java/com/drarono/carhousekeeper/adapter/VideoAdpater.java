/*
 * Lists videos from a replaceable list of BitautoVideo.vTable, showing each title, a labeled
 * duration and a thumbnail loaded through the shared FinalBitmap.
 */
package com.drarono.carhousekeeper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.BitautoVideo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class VideoAdpater extends BaseAdapter {

	private Context context;
	private FinalBitmap mBitmapManager;

	/**
	 * The list starts empty, so getCount returns 0 until a list is set. settList swaps the
	 * reference outright, so it must not be given null.
	 */
	private List<BitautoVideo.vTable> tList = new ArrayList<BitautoVideo.vTable>();

	public VideoAdpater(Context context) {
		this.context = context;
		this.mBitmapManager = KeeperApp.getInstance().getBitmapManager();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<BitautoVideo.vTable> gettList() {
		return tList;
	}

	public void settList(List<BitautoVideo.vTable> tList) {
		this.tList = tList;
	}

	@Override
	public int getCount() {
		return tList.size();
	}

	@Override
	public Object getItem(int position) {
		return tList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay attached to an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BitautoVideo.vTable item = tList.get(position);
		Holder myHolder;
		if (convertView == null) {
			myHolder = new Holder();
			// The cast requires the root of the video_item layout to be a RelativeLayout. The
			// holder stored in the tag lets recycled rows skip the view lookups.
			convertView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.video_item, null);
			myHolder.tv = (TextView) convertView.findViewById(R.id.video_item_title);
			myHolder.timeView = (TextView) convertView.findViewById(R.id.video_item_createtime);
			myHolder.image = (ImageView) convertView.findViewById(R.id.video_item_icon);
			convertView.setTag(myHolder);
		} else {
			myHolder = (Holder) convertView.getTag();
		}
		myHolder.tv.setText(item.getTitle());
		// The duration is appended after a fixed label, so a duration of 90 shows the label
		// followed by 90.
		myHolder.timeView.setText("时长" + item.getDuration());
		// Each bind calls display again, so a reused image view receives the new row's link.
		mBitmapManager.display(myHolder.image, item.getImageLink());
		return convertView;
	}

	static class Holder {
		private TextView tv;
		private TextView timeView;
		private ImageView image;

	}
}
