/*
 * Shows the insurance companies read by LocalReader in a list and returns the tapped one to the
 * caller. onCreate loads the list once into mCompanyInfos, which both CompanyAdapter and
 * onItemClick index by position. The tapped company's name and phone go back as "company_name" and
 * "company_tel" extras with RESULT_OK, and the screen then finishes. A one-time notice dialog is
 * controlled by a stored preference flag.
 */
package com.drarono.carhousekeeper.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.localres.LocalReader;
import com.drarono.carhousekeeper.model.CompanyInfo;
import com.drarono.carhousekeeper.util.PreferenceTool;

import java.util.List;

/**
 * 选择保险公司界面
 * 
 */
public class SelectInsuranceCompanyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;

	/** 保险公司实体类列表 **/
	private List<CompanyInfo> mCompanyInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_insurance_cmp);
		setTitle("选择保险公司");

		// The list must be loaded before the adapter is set, because getCount and getView read
		// mCompanyInfos directly.
		mCompanyInfos = new LocalReader(this).returnCompaniesOfInsurance();
		mListView = (ListView) findViewById(R.id.select_insurance_cmp_lv);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(new CompanyAdapter());
		// The flag defaults to true when it has never been stored, so only the first visit sees
		// the notice.
		if (firstTime()) {
			showNoticeDialog();
		}
	}

	// 首次进入时提示，之后不再显示
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("选择车险所属的保险公司，以便汽车管家更好的为您服务^_^");
		builder.setPositiveButton("我知道了", null);
		// The flag is stored as soon as the dialog is built rather than on button press, so the
		// notice is not shown again even if the user dismisses it without tapping the button.
		PreferenceTool.put("select_ins_cmp_1sttime", false);
		PreferenceTool.commit();
		builder.create();
		builder.show();
	}

	private boolean firstTime() {
		return PreferenceTool.get("select_ins_cmp_1sttime", true);
	}

	/**
	 * 保险公司列表适配器
	 * 
	 */
	private class CompanyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCompanyInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mCompanyInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to onItemClick carries no meaning; rows are
			// identified by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Recycled rows already carry their ViewHolder as a tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.adapter_ins_company, null, false);
				holder.name = (TextView) convertView
						.findViewById(R.id.company_name_tv);
				holder.tel = (TextView) convertView
						.findViewById(R.id.company_tel_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CompanyInfo c = mCompanyInfos.get(position);
			// A null entry leaves the recycled row showing whatever text it held before.
			if (c != null) {
				holder.name.setText(c.getName());
				holder.tel.setText(c.getTel());
			}

			return convertView;
		}
	}

	static class ViewHolder {
		TextView name;
		TextView tel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position maps straight into mCompanyInfos because the adapter exposes that list
		// unchanged.
		CompanyInfo c = mCompanyInfos.get(position);
		Intent data = new Intent();
		data.putExtra("company_name", c.getName());
		data.putExtra("company_tel", c.getTel());
		setResult(RESULT_OK, data);
		finish();
	}
}
