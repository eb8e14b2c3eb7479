/*
 * Shows each appended question as its text plus a formatted time, reusing recycled row views
 * through a ViewHodler kept in the view's tag.
 */
package com.drarono.carhousekeeper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.db.model.AppendQuestModel;
import com.drarono.carhousekeeper.util.DateUtils;
import com.drarono.carhousekeeper.util.ToolBox;

public class AddQuestAdapter extends ArrayListAdapter<AppendQuestModel>{
	class ViewHodler{
		TextView time;
		TextView mTitleView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		// Inflates and binds the holder only when there is no recycled row; otherwise the holder
		// is taken from the tag.
		if(convertView == null){
			convertView = ToolBox.getLayoutInflater().inflate(R.layout.adapter_append,
					null);
			viewHodler = new ViewHodler();
			viewHodler.mTitleView = (TextView) convertView.findViewById(R.id.quest_append_title);
			viewHodler.time = (TextView) convertView.findViewById(R.id.quest_append_time);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The item is fetched from the inherited list by row position and cast to
		// AppendQuestModel.
		AppendQuestModel quest = (AppendQuestModel) getItem(position);
		viewHodler.mTitleView.setText(quest.getAppendQuest());
		viewHodler.time.setText(DateUtils.getDateTime(quest.getTime(),true));
		return convertView;
	}
}
