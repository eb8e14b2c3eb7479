/*
 * Shows each search suggestion string in its own row, reusing the row view through a holder kept
 * in the tag.
 */
package com.drarono.carhousekeeper.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.util.ToolBox;

public class SearchAdapter extends ArrayListAdapter<String> {

	public SearchAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler mHodler = null;
		if (convertView == null) {
			mHodler = new ViewHodler();
			convertView = ToolBox.getLayoutInflater().inflate(
					R.layout.adapter_quest_search,
					null);
			mHodler.mTxtView = (TextView) convertView
					.findViewById(R.id.quest_search_txt);
			convertView.setTag(mHodler);
		} else {
			mHodler = (ViewHodler) convertView.getTag();
		}
		// Items are plain strings, so the row text is the item itself.
		String str = (String) getItem(position);
		mHodler.mTxtView.setText(str);
		return convertView;
	}

	private class ViewHodler {
		ImageView mImageView;
		TextView mTxtView;
	}
}
