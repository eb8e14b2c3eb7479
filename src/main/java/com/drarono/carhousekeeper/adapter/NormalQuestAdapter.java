/*
 * Fills the rows of a question list with title, time, author and a status badge, reusing row views
 * through a holder stored in the tag.
 */
package com.drarono.carhousekeeper.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.util.DateUtils;
import com.drarono.carhousekeeper.util.ToolBox;

public class NormalQuestAdapter extends ArrayListAdapter<NormalQuestModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler mHodler = null;
		if (convertView == null) {
			mHodler = new ViewHodler();
			convertView = ToolBox.getLayoutInflater().inflate(
					R.layout.adapter_normal_list, null);
			mHodler.mTitleTxt = (TextView) convertView
					.findViewById(R.id.common_title_tv);
			mHodler.mDateTime = (TextView) convertView
					.findViewById(R.id.common_publishtime_tv);
			mHodler.mQuestRevoled = (TextView) convertView
					.findViewById(R.id.common_quest_issolution);
			mHodler.mQuestUser = (TextView) convertView
					.findViewById(R.id.common_quest_user_name);
			convertView.setTag(mHodler);
		} else {
			mHodler = (ViewHodler) convertView.getTag();
		}
		NormalQuestModel model = (NormalQuestModel) getItem(position);
		mHodler.mTitleTxt.setText(model.getTitle());
		// The "T" separator between date and time in the update time becomes a space before
		// DateUtils formats the value.
		String str = model.getUpdatetime().replace("T", " ").toString();
		mHodler.mDateTime.setText(DateUtils.getDateTime(str, false));
		mHodler.mQuestUser.setText(model.getAuthor().toString().trim());
		
		// Status "2" shows the solved label and background; any other status, null included, shows
		// the answer count followed by "答案" on the unsolved background.
		if(TextUtils.equals("2", model.getStatus())){
			mHodler.mQuestRevoled.setText("已解决");
			mHodler.mQuestRevoled.setBackgroundResource(R.drawable.ask_result_solve_bg);
		}else{
			mHodler.mQuestRevoled.setText(model.getQuestCount() + "答案");
			mHodler.mQuestRevoled.setBackgroundResource(R.drawable.ask_result_no_solve_bg);
		}

		return convertView;
	}

	private class ViewHodler {
		TextView mTitleTxt;
		TextView mDateTime;
		TextView mQuestRevoled;
		TextView mQuestUser;
	}
}
