/*
 * Lists the car models of one series so the user can pick one. launchFrom passes the series id,
 * series name and brand name, which onCreate reads before asking SelectCarController for that
 * series' cars, with this activity as the callback. onPreExecute shows the progress bar and
 * onPostExecute fills the pinned-header list. onException shows a network error and falls back to
 * the controller's local data for the same series. An empty result from either path opens a dialog
 * that finishes the activity. Tapping a row opens the insurance calculator or the car settings
 * screen, depending on the request code that getRequestCode reports.
 */
package com.drarono.carhousekeeper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.CarSummaryAdapter;
import com.drarono.carhousekeeper.controller.SelectCarController;
import com.drarono.carhousekeeper.db.model.CarSummary;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.StringUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.widget.PinnedHeaderListView;
import com.drarono.template.base.controller.UpdateViewCallback;

import java.util.ArrayList;

/**
 * 选择车型
 */
public class SelectCarActivity extends BaseActivity implements UpdateViewCallback<ArrayList<CarSummary>>, AdapterView.OnItemClickListener {
	private String serialId, masterName, serialName;

	private PinnedHeaderListView mListView;
	private ProgressBar mProgressBar;
	private CarSummaryAdapter mCarAdapter;
	private SelectCarController mSelectCarController;

	/**
	 * startActivityForResult carries the caller's requestCode into this activity, where
	 * onItemClick uses it to pick the next screen; the three names are stored under the keys
	 * onCreate reads.
	 */
	public static final void launchFrom(Activity activity, String serialId, String serialName, String masterName, int requestCode) {
		Intent intent = new Intent(activity, SelectCarActivity.class);
		intent.putExtra("serial_id", serialId);
		intent.putExtra("master_name", masterName);
		intent.putExtra("serial_name", serialName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car);
		// The views are looked up before the request starts, because the callbacks change the
		// progress bar and the list.
		initView();
		mSelectCarController = new SelectCarController(this);
		serialId = getStringParam("serial_id");
		masterName = getStringParam("master_name");
		serialName = getStringParam("serial_name");

		mSelectCarController.getSerials(serialId, this);
		setTitle(serialName);
	}

	private void initView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.select_car_lv);
		mProgressBar = (ProgressBar) findViewById(R.id.select_car_loading_pb);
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
		// If the local data for this serialId is also empty, setData2View calls noData and the
		// screen closes once the dialog is confirmed.
		setData2View(mSelectCarController.getLocalCars(serialId));
	}

	@Override
	public void onPostExecute(ArrayList<CarSummary> result) {
		mProgressBar.setVisibility(View.GONE);
		setData2View(result);
	}

	@Override
	public void onPreExecute() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void setData2View(ArrayList<CarSummary> list) {
		if (!ListUtils.isEmpty(list)) {
			// A new adapter is built for each non-empty result. The header view is inflated
			// against the list without being attached, so it gets layout parameters suited to the
			// list.
			mCarAdapter = new CarSummaryAdapter(getLayoutInflater(), list);
			mListView.setAdapter(mCarAdapter);
			mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.component_header, mListView, false));
		} else {
			noData();
		}
	}

	private void noData() {
		AlertDialog.Builder noDia = new AlertDialog.Builder(this);
		noDia.setTitle("暂时无该车型");
		noDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		noDia.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mCarAdapter != null) {
			// The position is shifted down by one before looking up the adapter item. A null item
			// skips navigation, but the transition animation below still runs whenever an adapter
			// exists.
			CarSummary item = mCarAdapter.getItem(position - 1);
			if (item != null) {
				// The display name joins brand and series with insertSpaceBetween and then appends
				// the model name with no separator.
				String temp = StringUtils.insertSpaceBetween(masterName, serialName);
				String carType = temp + item.getCarName();
				disableInAnim();
				switch (getRequestCode()) {
				// Request code 200 opens the insurance calculator and 400 opens car settings; any
				// other code starts no activity.
				case 200:
					Intent intent2 = new Intent(this, InsuranceCalActivity.class);
					intent2.putExtra("car_id", item.getCarID());
					intent2.putExtra("car_name", carType);
					intent2.putExtra("car_price", getPrice(item));
					startActivity(intent2);
					break;

				case 400:
					Intent intent3 = new Intent(this, CarSettingActivity.class);
					// 车ID
					intent3.putExtra("car_id", item.getCarID());
					// 去除品牌之后的车名
					intent3.putExtra("car_name", item.getCarName());
					// 车系名称
					intent3.putExtra("serial_name", serialName);
					// 品牌名称
					intent3.putExtra("master_name", masterName);
					// 车系ID
					intent3.putExtra("serial_id", serialId);
					// 最终车名，品牌－车系－车型
					intent3.putExtra("car_name", carType);
					// 车的价格（万单位），引导价，没有的选择最低价，再没有选择最高价，前面都没有就设置为0
					intent3.putExtra("car_price", getPrice(item));
					startActivity(intent3);
					break;
				default:
					break;
				}
			}
			overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
		}
	}

	/**
	 * Returns the first non-empty value among guide price, lowest price and highest price, with 万
	 * removed. For example, an empty guide price and a lowest price of "12.5万" give "12.5". A null
	 * item or three empty prices give "0".
	 */
	private String getPrice(CarSummary item) {
		if (item != null) {
			String referPrice = item.getCarReferPrice();// 引导价
			if (!TextUtils.isEmpty(referPrice)) {
				// replaceAll treats 万 as a literal regex and removes every occurrence, not just a
				// trailing unit.
				return referPrice.replaceAll("万", "");
			} else {
				String minPrice = item.getMinPrice();// 最低价
				if (!TextUtils.isEmpty(minPrice)) {
					return minPrice.replaceAll("万", "");
				} else {
					String maxPrice = item.getMaxPrice();// 最高价
					if (!TextUtils.isEmpty(maxPrice)) {
						return maxPrice.replaceAll("万", "");
					}
				}
			}
		}
		return "0";
	}
}
