/*
 * Shows the answers to a question, each with a title, time, author, an optional picture and a
 * button to mark it as the best answer. Each row stores its NormalQuestModel in the tag of the
 * picture and the button, so the single onClick can recover the model. A picture tap opens a
 * full-screen viewer. A button tap asks for confirmation, then sends the request through
 * QuestControler, whose reply reaches DataBack.onReceive. The context must be an Activity because
 * the handlers start activities, set transitions and call finish.
 */
package com.drarono.carhousekeeper.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.FullScreeenFragmentActivity;
import com.drarono.carhousekeeper.activity.QuestDetiaFragmentlActivity;
import com.drarono.carhousekeeper.controller.QuestControler;
import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.interfaces.DefaultHttpCallback;
import com.drarono.carhousekeeper.util.DateUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;

import java.util.Map;

public class UserQuestDetailAdapter extends ArrayListAdapter<NormalQuestModel> implements View.OnClickListener {
	private String TAG = "UserQuestDetailAdapter";

	public UserQuestDetailAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		ViewHodler viewHodler;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = ToolBox.getLayoutInflater().inflate(R.layout.adapter_user_quest_detial, null);
			viewHodler.mTitleView = (TextView) convertView.findViewById(R.id.common_title_tv);
			viewHodler.mPublishTime = (TextView) convertView.findViewById(R.id.common_publishtime_tv);
			viewHodler.mAuthorView = (TextView) convertView.findViewById(R.id.common_publisanthor_tv);
			viewHodler.mImagePh = (ImageView) convertView.findViewById(R.id.quest_pic);
			viewHodler.mGoodBtn = (Button) convertView.findViewById(R.id.detial_change_good);
			// The listener is attached only once per inflated view. The tag set on each bind is
			// what keeps a recycled button pointing at its current model.
			viewHodler.mGoodBtn.setOnClickListener(this);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		NormalQuestModel model = (NormalQuestModel) getItem(i);

		viewHodler.mTitleView.setText(model.getTitle());
		viewHodler.mPublishTime.setText(DateUtils.getDateTime(model.getUpdatetime(), false));
		viewHodler.mAuthorView.setText(model.getUserName());
		// An empty URL or the literal text "null" hides the picture, so only rows with a real URL
		// get the click listener and the image load.
		if (TextUtils.isEmpty(model.getImageUrl()) || TextUtils.equals("null", model.getImageUrl())) {
			viewHodler.mImagePh.setVisibility(View.GONE);
		} else {
			viewHodler.mImagePh.setVisibility(View.VISIBLE);
			viewHodler.mImagePh.setOnClickListener(this);
			viewHodler.mImagePh.setTag(model);
			KeeperApp.getInstance().getBitmapManager().display(viewHodler.mImagePh, model.getImageUrl());
		}
		viewHodler.mGoodBtn.setTag(model);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the model from the latest bind of this view, and both handled ids are given
		// one in getView.
		NormalQuestModel model = (NormalQuestModel) v.getTag();
		switch (v.getId()) {
		case R.id.quest_pic:
			Intent picIntent = new Intent(mContext, FullScreeenFragmentActivity.class);
			picIntent.putExtra("imageUrl", model.getImageUrl());
			picIntent.putExtra("fullscreen", 0);
			mContext.startActivity(picIntent);
			mContext.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;
		case R.id.detial_change_good:

			// The analytics event is logged as soon as the button is tapped, before the user
			// confirms or cancels.
			MobclickAgent.onEvent(mContext, "qa-detail-best");
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("设为最佳答案");
			builder.setMessage("问题设为最佳答案后将无法取消");
			builder.setNegativeButton("算了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("设为最佳", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A fresh callback carries the chosen answer into the reply handler. The
					// request sends the user token, Id, and the answer's id, user id and name.
					// onReceive later passes the same Id on as questid.
					DataBack databack = new DataBack();
					databack.setMode(model);
					QuestControler.setQuestBest(databack, UserInfoPreferenceUtils.getUserToken(), Id, model.getId(),
							model.getUserId(), model.getUserName());

				}
			});
			builder.show();
			break;

		}
	}

	class ViewHodler {
		TextView mTitleView;
		TextView mPublishTime;
		TextView mAuthorView;
		ImageView mImagePh;
		Button mGoodBtn;
	}

	class DataBack extends DefaultHttpCallback<Map> {
		private NormalQuestModel mMode;

		public NormalQuestModel getMode() {
			return mMode;
		}

		public void setMode(NormalQuestModel mode) {
			mMode = mode;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void onReceive(Map result, int state) {
			if (result == null) {
				Toast.makeText(mContext, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}

			// String.valueOf lets a Status stored as either a number or a string match "2", while
			// a missing key becomes "null" and falls to the error toast. On success the detail
			// screen is reopened with isfrom 1 and the same Id, and the current activity is
			// finished.
			if (TextUtils.equals("2", String.valueOf(result.get("Status")))) {
				Intent intent = new Intent(mContext, QuestDetiaFragmentlActivity.class);
				intent.putExtra("isfrom", 1);
				intent.putExtra("questid", Id);
				mContext.startActivity(intent);
				mContext.finish();
				Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
