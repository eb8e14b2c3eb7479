/*
 * Lists accident-responsibility topics read from local resources and opens a detail screen for the
 * tapped one. onCreate loads the list from LocalReader before initView builds the adapter.
 * MyAdapter renders each entry's title, joined intro text and icon. onItemClick looks the entry up
 * by position in the same list and passes its icon id to ResponsibilyActivity as the "fileName"
 * extra.
 */
package com.drarono.carhousekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.localres.LocalReader;
import com.drarono.carhousekeeper.model.Responsibilities;
import com.drarono.carhousekeeper.util.ToolBox;

import java.util.ArrayList;
import java.util.List;

public class JudgeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private List<Responsibilities> list = new ArrayList<Responsibilities>();
	private MyAdapter adapter;
	Resources res = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_responsibility);
		res = getResources();
		LocalReader localReader = new LocalReader(this);
		list = localReader.returnAssistOfResponsibility();
		setTitle("责任判定");
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.responsibility_list);
		// With a null or empty list no adapter is set, so the list shows no rows and no click
		// reaches onItemClick.
		if (list != null && list.size() != 0) {
			adapter = new MyAdapter(this, list);
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		MobclickAgent.onEvent(this, "acci-respon-list-click");
		// The position maps straight into list because the adapter is built over this same list
		// object.
		Responsibilities respon = list.get(position);
		Intent intent = new Intent(this, ResponsibilyActivity.class);
		intent.putExtra("fileName", respon.getIconId());
		startActivity(intent);
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public static class Holder {
		private ImageView image;
		private TextView title;
		private TextView intro;
	}

	class MyAdapter extends BaseAdapter {

		private Context context;
		private List<Responsibilities> mylist = new ArrayList<Responsibilities>();

		public MyAdapter(Context context, List<Responsibilities> mylist) {
			this.context = context;
			this.mylist = mylist;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since entries carry no id of their own here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder myHolder;
			Responsibilities respon = mylist.get(position);
			if (convertView == null) {
				myHolder = new Holder();
				convertView = (RelativeLayout) LayoutInflater.from(context)
						.inflate(R.layout.responsibility_item, null);
				myHolder.image = (ImageView) convertView
						.findViewById(R.id.resp_item_icon);
				myHolder.title = (TextView) convertView
						.findViewById(R.id.resp_item_title);
				myHolder.intro = (TextView) convertView
						.findViewById(R.id.resp_item_intro);
				convertView.setTag(myHolder);
			} else {
				myHolder = (Holder) convertView.getTag();
			}
			myHolder.title.setText(respon.getTitle());
			// The shown intro is the two intro parts joined with no separator.
			myHolder.intro.setText(respon.getIntro() + respon.getIntro01());
			// The same icon id fills the row image here and becomes the detail file name on click.
			ToolBox.getBitmap(this.context, myHolder.image, 0,
					respon.getIconId());
			return convertView;
		}

	}
}
