/*
 * Lets the user pick a car brand from a sectioned list and hands the choice on to the series
 * screen. SelectMasterController loads the two-column brand list asynchronously and reports back
 * through the UpdateViewCallback methods. On success the result is shown; on error a network toast
 * appears and locally stored brands are shown instead. A side letter index jumps the list to a
 * section and briefly shows the letter in an overlay window added through WindowManager, which
 * onDestroy removes again.
 */
package com.drarono.carhousekeeper.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.MasterAdapter;
import com.drarono.carhousekeeper.controller.SelectMasterController;
import com.drarono.carhousekeeper.db.model.Master;
import com.drarono.carhousekeeper.model.TwoColumnMaster;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.widget.LetterListView;
import com.drarono.carhousekeeper.widget.PinnedHeaderListView;
import com.drarono.template.base.controller.UpdateViewCallback;

import java.util.ArrayList;

/**
 * 选择品牌界面
 * 
 */
public class SelectMasterActivity extends BaseActivity implements
		UpdateViewCallback<ArrayList<TwoColumnMaster>>,
		MasterAdapter.OnMasterClickListener,
		LetterListView.OnTouchingLetterChangedListener {
	private PinnedHeaderListView mListView;
	private ProgressBar mProgressBar;

	private MasterAdapter mMasterAdapter;
	private SelectMasterController mSelectCarController;
	private LetterListView mLetterListView;

	/**
	 * Created lazily on the first letter touch and reused, so removeCallbacks can cancel an
	 * earlier pending hide.
	 */
	private OverlayRunnable mOverlayRunnable;
	private WindowManager mWindowManager;
	private TextView mOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_master);
		initView();
		mSelectCarController = new SelectMasterController(this);
		// The result arrives later through onPreExecute, then either onPostExecute or onException,
		// or onCancelled.
		mSelectCarController.getTwoColumnMasters(this);
		setTitle("选择品牌");
	}

	private void initView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.select_master_lv);
		mProgressBar = (ProgressBar) findViewById(R.id.select_master_loading_pb);

		mLetterListView = (LetterListView) findViewById(R.id.letter_list);
		// Stays hidden until setData2View has sections to fill it with, so there is nothing to
		// touch while loading or when the list is empty.
		mLetterListView.setVisibility(View.GONE);

		initOverlay();
	}

	private void initOverlay() {
		try {
			mOverlay = (TextView) getLayoutInflater().inflate(
					R.layout.component_overlay, null);
			mOverlay.setVisibility(View.INVISIBLE);

			// The overlay window is not focusable and not touchable, so touches pass through it to
			// the list and letter index underneath.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);

			mWindowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.addView(mOverlay, lp);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onPreExecute() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCancelled() {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onException(Exception e) {
		mProgressBar.setVisibility(View.GONE);
		ToastUtils.showNetErr();
		// Falls back to locally stored brands so the screen can still be used offline.
		ArrayList<TwoColumnMaster> list = mSelectCarController
				.getLocalTwoColumnMasters();
		setData2View(list);
	}

	@Override
	public void onPostExecute(ArrayList<TwoColumnMaster> result) {
		mProgressBar.setVisibility(View.GONE);
		setData2View(result);
	}

	private void setData2View(ArrayList<TwoColumnMaster> list) {
		// An empty or missing list leaves the adapter unset and the letter index hidden.
		if (!ListUtils.isEmpty(list)) {
			mMasterAdapter = new MasterAdapter(getLayoutInflater(), list, this);
			mListView.setAdapter(mMasterAdapter);
			mListView.setPinnedHeaderView(getLayoutInflater().inflate(
					R.layout.component_header, mListView, false));

			mLetterListView.fillPrefixes(mMasterAdapter.getSections());
			mLetterListView.setVisibility(View.VISIBLE);
			mLetterListView.setOnTouchingLetterChangedListener(this);
		}
	}

	@Override
	public void onMasterClicked(Master master) {
		// The request code this screen received is passed along, so the series screen reports back
		// under the same code.
		SelectSerialActivity.launchFrom(this, master.getMasterId(),
				master.getName(), getRequestCode());
	}

	@Override
	public void onTouchingLetterChanged(String s) {

		if (mOverlayRunnable == null) {
			mOverlayRunnable = new OverlayRunnable();
		}
		if (mWindowManager == null) {
			initOverlay();
		}

		// -1 means the letter has no matching section; the list then stays put, but the overlay
		// still shows the letter.
		int position = mMasterAdapter.getPositionForIndex(s);
		if (position != -1) {
			mListView.setSelection(position);
			mListView.configureHeaderView(position);
		}

		mOverlay.setText(s);
		mOverlay.setVisibility(View.VISIBLE);
		// Cancelling the pending hide before posting it again means the overlay disappears 1500 ms
		// after the last letter change, not after the first.
		mHandler.removeCallbacks(mOverlayRunnable);
		mHandler.postDelayed(mOverlayRunnable, 1500);
	}

	private class OverlayRunnable implements Runnable {
		@Override
		public void run() {
			if (mOverlay != null) {
				mOverlay.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWindowManager.removeView(mOverlay);
	}
}
