/*
 * Lists the provinces from ReadCity and routes the user on from the tapped entry. Entries marked
 * as cities are chosen directly: the city id and name are saved through saveCityToSP and sent as
 * "city_id" and "city_name" extras. When the screen was opened with request code 509 they go to
 * MainActivity; with any other code they go to SettingActivity. Other entries open
 * SelectCityActivity for that province, passing the same request code on.
 */
package com.drarono.carhousekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.localres.ReadCity;
import com.drarono.carhousekeeper.model.Province;
import com.drarono.carhousekeeper.setting.SettingActivity;

import java.util.List;

/**
 * 选择省份界面
 * 
 */
public class SelectProvinceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_province);
		setTitle("选择省份");

		List<Province> provinces = ReadCity.returnAllProvinces();
		mListView = (ListView) findViewById(R.id.select_province_lv);
		// ArrayAdapter renders each Province using its toString in the single-text row layout.
		mListView.setAdapter(new ArrayAdapter<Province>(this,
				R.layout.adapter_single_text, provinces));
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read from the adapter view rather than from the local list, which is not
		// kept after onCreate.
		Province p = (Province) parent.getItemAtPosition(position);

		MobclickAgent.onEvent(this, "city-list-onitemclick");
		if (null != p) {
			if (p.isCity()) {
				if (509 == getRequestCode()) {
					Intent intent = new Intent(this,
							com.drarono.carhousekeeper.activity.MainActivity.class);
					String cityId = p.getProvinceId();
					String cityName = p.getProvinceName();
					intent.putExtra("city_id", cityId);
					intent.putExtra("city_name", cityName);
					saveCityToSP(cityId, cityName);
					saveCityToSP(cityId, cityName);
					// The default enter animation is switched off first so the slide-from-left
					// transition set just after startActivity is the one shown.
					disableInAnim();
					startActivity(intent);
					overridePendingTransition(R.anim.activity_in_from_left,
							R.anim.activity_out_to_right);
				} else {
					Intent intent = new Intent(this, SettingActivity.class);
					String cityId = p.getProvinceId();
					String cityName = p.getProvinceName();
					intent.putExtra("city_id", cityId);
					intent.putExtra("city_name", cityName);
					saveCityToSP(cityId, cityName);
					disableInAnim();
					startActivity(intent);
					overridePendingTransition(R.anim.activity_in_from_left,
							R.anim.activity_out_to_right);
				}
			} else {
				// Forwarding getRequestCode lets the city screen make the same
				// MainActivity-or-SettingActivity choice later.
				SelectCityActivity.launchFrom(this, p.getProvinceId(),
						getRequestCode());
			}
		}
	}
}
