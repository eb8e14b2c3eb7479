/*
 * Builds a two-part list of insurance company phone numbers and lets the user dial one. initdata
 * fills dataList with the companies chosen on the user's saved cars, then with LocalReader's full
 * list minus those. InsuranceAdapter reads dataList by section and row, and each row's phone
 * button carries its number as a view tag. Tapping the button logs analytics, fills DialDialog
 * with that number, and the dialog's listener opens the dialer. initdata must run before initView,
 * because the adapter reads dataList as soon as it is set on the list.
 */
package com.drarono.carhousekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.SectionedBaseAdapter;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.localres.LocalReader;
import com.drarono.carhousekeeper.model.CompanyInfo;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.widget.DialDialog;
import com.drarono.carhousekeeper.widget.InsurancePinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCompanyActivity extends BaseActivity {
	
	private InsurancePinnedHeaderListView listView;
	private InsuranceAdapter adapter;

	/**
	 * The outer index is the section. When the user's companies are present they sit at index 0,
	 * and the other companies are always the last entry.
	 */
	private ArrayList<List<CompanyInfo>> dataList;
	private DialDialog mDialDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_company);
		this.setTitle("保险公司电话");
		initdata();
		initView();
	}

	/**
	 * A saved car whose insurance text still equals the selection prompt is skipped. So a user
	 * with two cars, only one of them insured, gets a one-entry first section. The user's section
	 * is added only when it is non-empty, which is what lets the header code treat a one-section
	 * list as the other companies.
	 */
	private void initdata() {
		dataList = new ArrayList<List<CompanyInfo>>();
		ArrayList<CompanyInfo> companiesOfMyList = new ArrayList<CompanyInfo>();
		LocalReader localReader = new LocalReader(this);
		List<CompanyInfo> companiesOfOtherList = localReader.returnCompaniesOfInsurance();

		//first load my concerned companies
		UserCarInfoDao mUserDao = new UserCarInfoDao(getApplicationContext());
		ArrayList<UserCarInfo> carInfo = mUserDao.queryAllCarInfo();
		if (!ListUtils.isEmpty(carInfo)) {
			for (UserCarInfo userCarInfo : carInfo) {
				if(userCarInfo.getmCarInsuranceTxt().equals("请选择保险公司")){
					continue;
				}else{
					CompanyInfo companyInfo = new CompanyInfo();
					companyInfo.setName(userCarInfo.getmCarInsuranceTxt());
					companyInfo.setTel(userCarInfo.getmCarInsuranceTel());
					// Joins location and plate with a space; a location "A" and number "12345"
					// show as "A 12345" under the company name.
					companyInfo.setCarNumber(userCarInfo.mCarLoc+" "+userCarInfo.mCarNumber);
					companiesOfMyList.add(companyInfo);
				}
			}
			if(!ListUtils.isEmpty(companiesOfMyList)){
				dataList.add(companiesOfMyList);
				// Relies on CompanyInfo equality, so a company leaves the other list only where it
				// compares equal to one built above.
				companiesOfOtherList.removeAll(companiesOfMyList);
			}
		}
		

		//　load other companies
		dataList.add(companiesOfOtherList);
	}

	private void initView() {
		listView = (InsurancePinnedHeaderListView) findViewById(R.id.insurance_list);
		adapter = new InsuranceAdapter();
		adapter.setContext(this);
		listView.setAdapter(adapter);
		mDialDialog = new DialDialog(this);
		mDialDialog
				.setOnWheelOnClickListener(new DialDialog.OnWheelOnClickListener() {

					@Override
					public void onClick(View view, String tel) {
						Uri telUri = Uri.parse("tel:" + tel);
						Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
						startActivity(intent);
					}
				});
	}

	public static class Holder {
		private TextView carNumber;
		private TextView company;
		private TextView comTel;
		private ImageView telBtn;
	}

	class InsuranceAdapter extends SectionedBaseAdapter implements View.OnClickListener {
		private Context context;
		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		/**
		 * The clicked view is a row's phone button, whose tag getItemView set to that row's phone
		 * number. An empty number records the events but shows no dialog.
		 */
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(InsuranceCompanyActivity.this, "acci-company-call");
			MobclickAgent.onEvent(InsuranceCompanyActivity.this, "acci-company-click");
			if (!TextUtils.isEmpty(v.getTag().toString())) {
				ToolBox.showDialog(InsuranceCompanyActivity.this, mDialDialog);
				mDialDialog.setTel(new String[] { v.getTag().toString() });
			}
		}

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return dataList.size();
		}

		@Override
		public int getCountForSection(int section) {
			return dataList.get(section).size();
		}

		/**
		 * Rows are recycled through the Holder kept in the view tag. So every text, the button tag
		 * and the car-number visibility are set again for each row, or a recycled row would keep
		 * an old company's values.
		 */
		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			CompanyInfo info = dataList.get(section).get(position);
			Holder myHolder;
			if (convertView == null) {
				myHolder = new Holder();
				convertView = (RelativeLayout) LayoutInflater.from(context)
						.inflate(R.layout.insurance_company_item, null);
				myHolder.company = (TextView) convertView
						.findViewById(R.id.insurance_name);
				myHolder.comTel = (TextView) convertView
						.findViewById(R.id.insurance_tel);
				myHolder.telBtn = (ImageView) convertView
						.findViewById(R.id.insurance_tel_btn);
				myHolder.carNumber = (TextView) convertView.findViewById(R.id.insurance_car_number);
				convertView.setTag(myHolder);
			} else {
				myHolder = (Holder) convertView.getTag();
			}
			myHolder.company.setText(info.getName());
			myHolder.comTel.setText(info.getTel());
			myHolder.telBtn.setTag(info.getTel());
			// Only the user's own companies get a car number in initdata, so rows from the other
			// list hide that line.
			if(TextUtils.isEmpty(info.getCarNumber())){
				myHolder.carNumber.setVisibility(View.GONE);
			}else{
				myHolder.carNumber.setVisibility(View.VISIBLE);
				myHolder.carNumber.setText(info.getCarNumber());
			}
			
			myHolder.telBtn.setOnClickListener(this);
			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflater.inflate(R.layout.header_item,
						null);
			} else {
				layout = (LinearLayout) convertView;
			}

			TextView textView = (TextView) layout.findViewById(R.id.textItem);
			// The user's section exists only when non-empty, so a single section is always the
			// other list. With two sections, section 0 holds the user's companies.
			if(dataList.size() == 1){
				//all other
				textView.setText("其他保险公司");
			} else if(section == 0){
				textView.setText("我的保险公司");
			} else {
				textView.setText("其他保险公司");
			}
			return layout;
		}

	}

}
