/*
 * Shows the car series of one brand and passes the tapped series on to the car model screen.
 * launchFrom starts it for a result with the brand id and name as extras; onCreate reads them
 * back, titles the screen with the name and asks SelectSerialController to load that brand's
 * series asynchronously. The loaded list, or the locally stored list for the same brand id after
 * an error, fills a pinned-header list. A tap forwards the series id, alias, brand name and the
 * original request code to SelectCarActivity.
 */
package com.drarono.carhousekeeper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.SerialAdapter;
import com.drarono.carhousekeeper.controller.SelectSerialController;
import com.drarono.carhousekeeper.db.model.Serial;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.widget.PinnedHeaderListView;
import com.drarono.template.base.controller.UpdateViewCallback;

import java.util.ArrayList;

public class SelectSerialActivity extends BaseActivity implements
		UpdateViewCallback<ArrayList<Serial>>, AdapterView.OnItemClickListener {
	public static boolean flag = false;
	private PinnedHeaderListView mListView;
	private ProgressBar mProgressBar;

	private SerialAdapter mSerialAdapter;
	private SelectSerialController mSelectSerialController;

	private String masterId;
	private String masterName;

	/**
	 * The extra keys written here must match the ones onCreate reads with getStringParam, and
	 * requestCode becomes the code this screen later forwards.
	 */
	public static final void launchFrom(Activity activity, String masterId,
			String masterName, int requestCode) {
		Intent intent = new Intent(activity, SelectSerialActivity.class);
		intent.putExtra("master_id", masterId);
		intent.putExtra("master_name", masterName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_serial);
		initView();
		mSelectSerialController = new SelectSerialController(this);
		masterId = getStringParam("master_id");
		masterName = getStringParam("master_name");

		// masterId must be read before this call, because onException uses the same field to load
		// local series.
		mSelectSerialController.getSerials(masterId, this);
		setTitle(masterName);
	}

	private void initView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.select_serial_lv);
		mProgressBar = (ProgressBar) findViewById(R.id.select_serial_loading_pb);
		// The click listener is set before any adapter exists; onItemClick ignores taps while
		// mSerialAdapter is still null.
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onCancelled() {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onException(Exception e) {
		mProgressBar.setVisibility(View.GONE);
		ToastUtils.showNetErr();
		// After a failed load the toast is shown and the locally stored series for the same brand
		// are used instead.
		setData2View(mSelectSerialController.getLocalSerials(masterId));
	}

	@Override
	public void onPostExecute(ArrayList<Serial> result) {
		mProgressBar.setVisibility(View.GONE);
		setData2View(result);
	}

	@Override
	public void onPreExecute() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void setData2View(ArrayList<Serial> list) {
		// An empty or missing list leaves mSerialAdapter null, so later taps do nothing.
		if (!ListUtils.isEmpty(list)) {
			mSerialAdapter = new SerialAdapter(getLayoutInflater(), list);
			mListView.setAdapter(mSerialAdapter);
			mListView.setPinnedHeaderView(getLayoutInflater().inflate(
					R.layout.component_header, mListView, false));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null != mSerialAdapter) {
			// The item is read at position - 1, so list position 1 maps to adapter item 0; one row
			// is expected ahead of the adapter's items, and a tap on position 0 would request item
			// -1.
			Serial s = mSerialAdapter.getItem(position - 1);
			SelectCarActivity.launchFrom(this, s.getSerialID(),
					s.getAliasName(), masterName, getRequestCode());
		}
	}
}
