/*
 * Binds news items into rows showing the title, the publish time and an optional first picture
 * loaded through the app's FinalBitmap manager. Rows are recycled, with a Holder kept in the view
 * tag. The context must be set, by the constructor or setContext, before getView runs, because
 * getView inflates the row layout with it.
 */
package com.drarono.carhousekeeper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.BitautoNews;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewsAdapter  extends BaseAdapter {
	
	/**
	 * Starts as an empty list, so getCount returns 0 before any data is set.
	 */
	List<BitautoNews.ListNews> listNews = new ArrayList<BitautoNews.ListNews>();
	
	private Context context;
	/**
	 * Taken from the app singleton when the adapter is created.
	 */
	private FinalBitmap bitmapManager = KeeperApp.getInstance().getBitmapManager();

	public NewsAdapter() {
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<BitautoNews.ListNews> getListNews() {
		return listNews;
	}

	public void setListNews(List<BitautoNews.ListNews> listNews) {
		this.listNews = listNews;
	}
	
	public NewsAdapter(Context context, List<BitautoNews.ListNews> listNews) {
		this();
		this.context = context;
		this.listNews = listNews;
	}
	
	

	@Override
	public int getCount() {
		return listNews.size();
	}

	@Override
	public Object getItem(int position) {
		return listNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just the row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BitautoNews.ListNews done = listNews.get(position);
		final Holder myHolder;
		// A new row caches its three child views in a Holder; a recycled row reuses the Holder
		// from its tag.
		if (convertView == null) {
			myHolder = new Holder();
			convertView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.new_item, null);
			myHolder.tv = (TextView) convertView.findViewById(R.id.news_item_title);
			myHolder.timeView = (TextView)convertView.findViewById(R.id.news_item_createtime);
			myHolder.image = (ImageView)convertView.findViewById(R.id.news_item_first_pic);
			convertView.setTag(myHolder);
		} else {
			myHolder = (Holder) convertView.getTag();
		}
		myHolder.tv.setText(done.getTitle());
		myHolder.timeView.setText(done.getPublishtime());
		// 异步更新图片
		final String firstPicUrl = done.getFirstPicUrl();
		// Visibility is set on both branches because a recycled row may still hold the state of an
		// earlier item.
		if(TextUtils.isEmpty(firstPicUrl)){
			myHolder.image.setVisibility(View.GONE);
		}else{
			myHolder.image.setVisibility(View.VISIBLE);
			bitmapManager.display(myHolder.image,firstPicUrl);
		}
		return convertView;
	}
	
	static class Holder {
		private TextView tv;
		private TextView timeView;
		private ImageView image;
	}

}
