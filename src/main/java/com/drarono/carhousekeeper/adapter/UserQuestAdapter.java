/*
 * Renders user question rows with a title, a formatted post time, the author and a badge that
 * shows either a resolved label or the answer count.
 */
package com.drarono.carhousekeeper.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.db.model.UserQuestModel;
import com.drarono.carhousekeeper.util.DateUtils;
import com.drarono.carhousekeeper.util.ToolBox;

public class UserQuestAdapter extends ArrayListAdapter<UserQuestModel> {

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		ViewHodler mHodler;
		if (convertView == null) {
			mHodler = new ViewHodler();
			convertView = ToolBox.getLayoutInflater().inflate(R.layout.adapter_normal_list, null);
			mHodler.mTitleTxt = (TextView) convertView.findViewById(R.id.common_title_tv);
			mHodler.mDateTime = (TextView) convertView.findViewById(R.id.common_publishtime_tv);
			mHodler.mQuestRevoled = (TextView) convertView.findViewById(R.id.common_quest_issolution);
			mHodler.mQuestUser = (TextView) convertView.findViewById(R.id.common_quest_user_name);
			convertView.setTag(mHodler);
		} else {
			mHodler = (ViewHodler) convertView.getTag();
		}

		UserQuestModel model = (UserQuestModel) getItem(i);

		// Only a status equal to the string "2" selects the resolved text and color. Any other
		// value, including null, shows the count with a fixed suffix, so a count of 3 gives "3"
		// followed by that suffix.
		if (TextUtils.equals("2", model.getmStatus())) {
			mHodler.mQuestRevoled.setText("已解决");
			mHodler.mQuestRevoled.setBackgroundColor(ToolBox.getColor(R.color.quest_bg_resolved_color));
		} else {
			mHodler.mQuestRevoled.setText(model.getmQuestCount() + "答案");
			mHodler.mQuestRevoled.setBackgroundColor(ToolBox.getColor(R.color.quest_bg_view_color));
		}
		mHodler.mTitleTxt.setText(model.getmTitle());
		// Replaces every "T" with a space, so a value shaped like yyyy-MM-ddTHH:mm:ss reaches
		// DateUtils as yyyy-MM-dd HH:mm:ss. The post time must be non-null here.
		String str = model.getmPostTime().replace("T", " ").toString();
		mHodler.mDateTime.setText(DateUtils.getDateTime(str, false));
		mHodler.mQuestUser.setText(model.getmUserName());
		return convertView;
	}

	private class ViewHodler {
		TextView mTitleTxt;
		TextView mDateTime;
		TextView mQuestRevoled;
		TextView mQuestUser;
	}
}
