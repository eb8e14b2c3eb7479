/*
 * Binds resolved questions into rows with title, user name, time, a good-answer marker and an
 * optional picture. The adapter is also the picture's click listener. Each shown picture carries
 * its model in its tag, and a tap opens that image in a full-screen activity with a scale
 * animation.
 */
package com.drarono.carhousekeeper.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.FullScreeenFragmentActivity;
import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.util.DateUtils;
import com.drarono.carhousekeeper.util.ToolBox;

public class ResolvedQuestDetialAdapter extends ArrayListAdapter<NormalQuestModel> implements View.OnClickListener {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ToolBox.getLayoutInflater().inflate(
					R.layout.adapter_resolved, null);
			viewHolder.mTitleView = (TextView) convertView
					.findViewById(R.id.common_title_tv);
			viewHolder.mPublishAuthor = (TextView) convertView
					.findViewById(R.id.common_publisanthor_tv);
			viewHolder.mPublishTime = (TextView) convertView
					.findViewById(R.id.common_publishtime_tv);
			viewHolder.mLayOutView = convertView.findViewById(R.id.comm_layout);
			viewHolder.mImage = (ImageView) convertView.findViewById(R.id.quest_pic);
			viewHolder.mIsGood = (TextView) convertView.findViewById(R.id.quest_isgood);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NormalQuestModel model = (NormalQuestModel) getItem(position);
		// Only the exact string "true" shows the marker.
		if(TextUtils.equals(model.getIsGood(), "true")){
			viewHolder.mIsGood.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mIsGood.setVisibility(View.GONE);
		}
		// An empty URL or the literal text "null" hides the picture, and getView does not set the
		// click listener on such a row.
		if(TextUtils.isEmpty(model.getImageUrl()) || TextUtils.equals("null", model.getImageUrl())){
			viewHolder.mImage.setVisibility(View.GONE);
		}else{
			viewHolder.mImage.setVisibility(View.VISIBLE);
			viewHolder.mImage.setOnClickListener(this);
			// The tag holds the model bound now, so after recycling a tap opens the picture of the
			// current item.
			viewHolder.mImage.setTag(model);
			KeeperApp.getInstance().getBitmapManager()
					.display(viewHolder.mImage, model.getImageUrl());
		}
		viewHolder.mTitleView.setText(model.getTitle());
		viewHolder.mPublishAuthor.setText(model.getUserName());
		viewHolder.mPublishTime.setText(DateUtils.getDateTime(model.getUpdatetime(), false));
		return convertView;
	}
	
	class ViewHolder {
		TextView mTitleView;
		TextView mPublishAuthor;
		TextView mPublishTime;
		View mLayOutView;
		ImageView mImage;
		TextView mIsGood;
	}

	@Override
	public void onClick(View v) {
		// The model comes from the tag set in getView, so only views bound there should reach this
		// method.
		NormalQuestModel model = (NormalQuestModel) v.getTag();
		switch (v.getId()) {
		case R.id.quest_pic:
			// mContext comes from ArrayListAdapter and is used as an Activity here, for the
			// transition below.
			Intent picIntent = new Intent(mContext, FullScreeenFragmentActivity.class);
			picIntent.putExtra("imageUrl", model.getImageUrl());
			picIntent.putExtra("fullscreen", 0);
			mContext.startActivity(picIntent);
			mContext.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		default:
			break;
		}
	}
}
