/*
 * Shows one dealer's details from the "intent_dealer" extra: name, call-center number, address,
 * maintenance list and optional service facts, with phone and online booking. onCreate looks up
 * every view and reads the extra before initView fills them, so nothing is filled when the extra
 * is missing. Each optional fact hides its row when zero or empty, and the service heading hides
 * when all four are absent. Both phone controls share one DialDialog whose click strips any
 * extension part before opening the dialer; online booking forwards the caller's "usercarinfo" and
 * "cityid" extras with the dealer id to OnlineBookActivity.
 */
package com.drarono.carhousekeeper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.MaintanceListAdapter;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.Dealer;
import com.drarono.carhousekeeper.model.Maintain;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.widget.DialDialog;
import com.drarono.carhousekeeper.widget.ListViewChildren;

import java.util.List;

public class DealerDetailsActivity extends BaseActivity implements View.OnClickListener {
	private TextView dealerName;
	private TextView dealerPhoneNum;
	private TextView dealerAddress;
	private ListViewChildren maintainList;
	private DialDialog mDialDialog;
	private LinearLayout ivLlPhone;

	/**
	 * Null when the launching intent lacks the extra; every onClick branch checks it, and
	 * mDialDialog exists only when it is non-null.
	 */
	private Dealer mDealer;

	private TextView tvHourDiscount;

	private View viewHourDiscount;

	private TextView tvMaterialDiscount;
	private View viewMaterialDiscount;

	private TextView tvWorkDayTime;
	private View viewWorkDayTime;

	private TextView tvDealerService;
	private View viewDealerService;

	private TextView viewService;
	private View viewMaintainList;

	/**
	 * Copied from the dealer in initView and forwarded as the "dealerid" extra for online booking.
	 */
	private int dealerID;

	/**
	 * Kept so onClick can read further extras from the launching intent later.
	 */
	private Intent intent;

	private ImageView ivPhoneOreder;
	private ImageView ivOnlineOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dealer_details);
		setTitle("4S店详情");

		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		dealerPhoneNum = (TextView) findViewById(R.id.tv_dealer_phone_number);
		dealerAddress = (TextView) findViewById(R.id.tv_dealer_address);
		maintainList = (ListViewChildren) findViewById(R.id.lv_maintain);
		viewHourDiscount = findViewById(R.id.ll_HourDiscount);
		tvHourDiscount = (TextView) findViewById(R.id.tv_HourDiscount);
		viewMaterialDiscount = findViewById(R.id.ll_MaterialDiscount);
		tvMaterialDiscount = (TextView) findViewById(R.id.tv_MaterialDiscount);
		viewWorkDayTime = findViewById(R.id.ll_WorkDayTime);
		tvWorkDayTime = (TextView) findViewById(R.id.tv_WorkDayTime);
		viewDealerService = findViewById(R.id.ll_DealerService);
		tvDealerService = (TextView) findViewById(R.id.tv_DealerService);
        viewService  = (TextView) findViewById(R.id.tv_service);
		viewMaintainList = findViewById(R.id.tv_MaintainList);

		ivPhoneOreder = (ImageView) findViewById(R.id.iv_phone_oreder);
		ivPhoneOreder.setOnClickListener(this);
		ivOnlineOrder = (ImageView) findViewById(R.id.iv_online_order);
		ivOnlineOrder.setOnClickListener(this);
		ivLlPhone = (LinearLayout) findViewById(R.id.ll_phone);
		ivLlPhone.setOnClickListener(this);

		intent = getIntent();
		mDealer = (Dealer) intent.getSerializableExtra("intent_dealer");

		initView();
	}

	private void initView() {
		if (mDealer != null) {
			dealerID = mDealer.getDealerID();
			dealerName.setText(mDealer.getDealerName());
			dealerPhoneNum.setText(mDealer.getCallCenterNumber());
			dealerAddress.setText(mDealer.getDealerAddress());
			List<Maintain> maintains = mDealer.getMaintainList();
			// When ListUtils.isEmpty reports no items, no adapter is set and the list heading is
			// hidden.
			if (!ListUtils.isEmpty(maintains)) {
				MaintanceListAdapter adapter = new MaintanceListAdapter(maintains);
				maintainList.setAdapter(adapter);
			} else {
				viewMaintainList.setVisibility(View.GONE);
			}

			float hourDiscount = mDealer.getHourDiscount();
			float materialDiscount = mDealer.getMaterialDiscount();
			String workDayTime = mDealer.getWorkDayTime();
			String dealerService = mDealer.getDealerService();

			// A discount of 0 means none and hides its row; otherwise the float is shown with the
			// "折" suffix, so 8.5f shows as "8.5折" and 8f as "8.0折".
			if (hourDiscount != 0) {
				viewHourDiscount.setVisibility(View.VISIBLE);
				tvHourDiscount.setText(String.valueOf(hourDiscount).concat("折"));
			} else {
				viewHourDiscount.setVisibility(View.GONE);
			}

			if (materialDiscount != 0) {
				viewMaterialDiscount.setVisibility(View.VISIBLE);
				tvMaterialDiscount.setText(String.valueOf(materialDiscount).concat("折"));
			} else {
				viewMaterialDiscount.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(workDayTime)) {
				viewWorkDayTime.setVisibility(View.VISIBLE);
				tvWorkDayTime.setText(String.valueOf(workDayTime));
			} else {
				viewWorkDayTime.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(dealerService)) {
				viewDealerService.setVisibility(View.VISIBLE);
				tvDealerService.setText(String.valueOf(dealerService));
			} else {
				viewDealerService.setVisibility(View.GONE);
			}

			// Repeats the four conditions above, so the heading shows when any fact row is
			// visible; change both together.
			if (hourDiscount != 0 || materialDiscount != 0 || !TextUtils.isEmpty(workDayTime) || !TextUtils.isEmpty(dealerService)) {
				viewService.setVisibility(View.VISIBLE);
			} else {
				viewService .setVisibility(View.GONE);
			}

			// Created only in this non-null branch, matching the mDealer checks in onClick.
			mDialDialog = new DialDialog(this);
			mDialDialog.setOnWheelOnClickListener(new DialDialog.OnWheelOnClickListener() {
				@Override
				public void onClick(View view, String tel) {
					// Dial only the part before the extension marker
					if (tel.contains("转")) {
						// For example "400-123-4567 转 8001" is cut at the marker and trimmed to
						// "400-123-4567".
						int indexOf = tel.indexOf("转");
						tel = tel.substring(0,indexOf).trim();
					}

					Uri telUri = Uri.parse("tel:" + tel);
					Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
					startActivity(intent);
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_phone_oreder:
				if (mDealer != null) {
					String callCenterNumber = mDealer.getCallCenterNumber();
					// Shows the shared dialog, then gives it the call-center number as a
					// one-element array.
					ToolBox.showDialog(DealerDetailsActivity.this, mDialDialog);
					mDialDialog.setTel(new String[] { callCenterNumber });
				}
				break;
			case R.id.iv_online_order:
				if (mDealer != null) {
					Intent onlineIntent = new Intent(this, OnlineBookActivity.class);
					// getSerializableExtra returns null when the caller passed no car info, and
					// that null is forwarded unchanged.
					UserCarInfo carInfo = (UserCarInfo) intent.getSerializableExtra("usercarinfo");
					onlineIntent.putExtra("usercarinfo", carInfo);
					onlineIntent.putExtra("dealerid", dealerID);
					onlineIntent.putExtra("cityid", intent.getStringExtra("cityid"));
					startActivity(onlineIntent);
				}
				break;
			// The phone row behaves exactly like the phone-order button above.
			case R.id.ll_phone:
				if (mDealer != null) {
					String callCenterNumber = mDealer.getCallCenterNumber();
					ToolBox.showDialog(DealerDetailsActivity.this, mDialDialog);
					mDialDialog.setTel(new String[] { callCenterNumber });
				}
				break;
		}
	}
}
