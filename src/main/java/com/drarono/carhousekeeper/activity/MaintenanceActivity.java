/*
 * Shows the maintenance schedule for one car and lets the user report when none is found.
 * launchFrom stores the car in static fields that onCreate reads. When online, onCreate fetches
 * the list through ToolsController, and MaintenanceCallback either fills the list or shows the
 * empty layout with a feedback button. That button sends a feedback message through the feedback
 * SDK. Once the message is sent, a preference keyed by the car id marks the report, so later
 * visits show the submitted state at once. finish clears the static car fields.
 */
package com.drarono.carhousekeeper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.MaintenanceAdapter;
import com.drarono.carhousekeeper.controller.ToolsController;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.MaintenanceDetail;
import com.drarono.carhousekeeper.model.MaintenanceItem;
import com.drarono.carhousekeeper.model.MaintenanceList;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.template.base.controller.UpdateViewCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaintenanceActivity extends BaseActivity {

	private ListView mListView;
	private TextView mEmptyTv;
	private ProgressBar mProgressBar;
	private Button mSubmitBtn;
	private RelativeLayout emptyLayout;
	private FeedbackAgent agent;
	/**
	 * Static so that launchFrom can hand the car over before the activity instance exists; finish
	 * resets it.
	 */
	private static UserCarInfo mInfo;
	private static String mCarId;
	/**
	 * Car id used in the preference key "maintenance_car" + id, which records that a report was
	 * sent.
	 */
	private String mUserCarId;
	private TextView mResultTv;
	private ImageView mResultIv;
	private ImageView mSubmintIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance);
		setTitle(R.string.tool_maintenance);
		mListView = (ListView) findViewById(R.id.maintenance_list);
		mEmptyTv = (TextView) findViewById(R.id.maintenance_empty);
		emptyLayout = (RelativeLayout) findViewById(R.id.maintenance_empty_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.maintenance_loading_pb);
		mSubmitBtn = (Button) findViewById(R.id.maintenance_submit);
		mResultIv = (ImageView) findViewById(R.id.maintenance_result_iv);
		mResultTv = (TextView) findViewById(R.id.maintenance_submit_txt);
		mSubmintIv = (ImageView) findViewById(R.id.maintenance_submit_iv);
		ToolsController toolsController = new ToolsController();
		agent = new FeedbackAgent(this);
		// Syncs the feedback conversation when the screen opens, before any report is added to it.
		agent.sync();
		mSubmitBtn.setOnClickListener(submitListener);

		if (mInfo != null) {
			mUserCarId = mInfo.getmCarId();
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			toolsController.getMaintenance(new MaintenanceCallback(), mCarId);
			// A stored key means this car's report was already sent. The submitted state is shown
			// at once while the fetch still runs.
			if (!TextUtils.isEmpty(mUserCarId)
					&& PreferenceTool.contains("maintenance_car" + mUserCarId)) {
				changeView();
			}

		} else {
			ToastUtils.showNetErr();
			mListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			mEmptyTv.setVisibility(View.VISIBLE);
			mEmptyTv.setText("网络好像有点问题，稍后尝试！");
			mSubmitBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The static fields are set after startActivityForResult returns. This still comes before
	 * onCreate, because the new activity is created later on the main thread.
	 */
	public static void launchFrom(Activity activity, int requestCode,
			UserCarInfo info) {
		Intent intent = new Intent(activity, MaintenanceActivity.class);
		activity.startActivityForResult(intent, requestCode);
		mCarId = info.getmCarId();
		mInfo = info;
	}

	private class MaintenanceCallback implements
			UpdateViewCallback<MaintenanceList> {

		@Override
		public void onException(Exception exception) {
			mProgressBar.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			mEmptyTv.setVisibility(View.VISIBLE);
			mEmptyTv.setText("网络好像有点问题，稍后尝试！");
			mSubmitBtn.setVisibility(View.GONE);
		}

		@Override
		public void onCancelled() {
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPostExecute(MaintenanceList result) {
			mProgressBar.setVisibility(View.GONE);
			// Both items and details must be non-empty; if either is empty it counts as no data
			// and the report prompt is shown.
			if (result != null && !ListUtils.isEmpty(result.getItems())
					&& result.getDetails() != null
					&& !result.getDetails().isEmpty()) {
				mListView.setVisibility(View.VISIBLE);
				mEmptyTv.setVisibility(View.GONE);
				HashMap<String, MaintenanceDetail> details = result.getDetails();
				ArrayList<MaintenanceItem> items = result.getItems();
				MaintenanceAdapter adapter = new MaintenanceAdapter(items,
						details);
				mListView.setAdapter(adapter);
			} else {
				mListView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				// Without car info the message names no car.
				String carName = mInfo != null ? mInfo.mCarName : "";
				mEmptyTv.setText("抱歉，未能找到" + carName + "的保养信息，请告知我们，我们会尽快解决。");
				mSubmitBtn.setOnClickListener(submitListener);
			}
		}

		@Override
		public void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
		}

	}

	View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without car info there is no car name for the message, so nothing is sent.
			if (mInfo == null) {
				return;
			}
			Conversation conversation = agent.getDefaultConversation();
			conversation.addUserReply("反馈：" + mInfo.mCarName + "保养指南缺失");
			conversation.sync(syncListener);
		}
	};

	private Conversation.SyncListener syncListener = new Conversation.SyncListener() {

		@Override
		public void onReceiveDevReply(List<DevReply> arg0) {
			// Not implemented
		}

		@Override
		public void onSendUserReply(List<Reply> arg0) {
			// Only a non-empty list of sent replies counts as success. The button is then hidden,
			// the result views are shown, and the car's key is saved and committed, so the next
			// visit goes straight to changeView.
			if (arg0 != null && arg0.size() > 0) {
				mSubmitBtn.setVisibility(View.GONE);
				mResultIv.setVisibility(View.INVISIBLE);
				mSubmintIv.setVisibility(View.VISIBLE);
				mResultTv.setVisibility(View.VISIBLE);
				PreferenceTool.put("maintenance_car" + mUserCarId, mUserCarId);
				PreferenceTool.commit();
			}
		}

	};

	/**
	 * Applies the same view changes as a successful send. It is used when the stored preference
	 * shows a report was already made.
	 */
	private void changeView() {
		mSubmitBtn.setVisibility(View.GONE);
		mResultIv.setVisibility(View.INVISIBLE);
		mSubmintIv.setVisibility(View.VISIBLE);
		mResultTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void finish() {
		super.finish();
		if (mCarId != null) {
			mCarId = null;
		}
		mInfo = null;
	}

}
