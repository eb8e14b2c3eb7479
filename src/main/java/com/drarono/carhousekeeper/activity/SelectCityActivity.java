/*
 * Shows the cities of one province from local data and passes the chosen city on. launchFrom
 * passes the province id, and onCreate loads cities through LocalReader only when that id is
 * non-empty; otherwise the list gets no adapter. A tap saves the city id and name through
 * saveCityToSP and starts SettingActivity for request code 300 or MainActivity for 509, with both
 * values as extras. Any other request code does nothing on a tap.
 */
package com.drarono.carhousekeeper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.localres.LocalReader;
import com.drarono.carhousekeeper.model.City;
import com.drarono.carhousekeeper.setting.SettingActivity;

import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final void launchFrom(Activity activity, String provinceId, int requestCode) {
		Intent intent = new Intent(activity, SelectCityActivity.class);
		intent.putExtra("province_id", provinceId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		setTitle("选择城市");
		String provinceId = getStringParam("province_id");
		if (!TextUtils.isEmpty(provinceId)) {
			LocalReader localReader = new LocalReader(this);
			List<City> cities = localReader.returnCitiesOfProvince(provinceId);
			ListView listView = (ListView) findViewById(R.id.select_city_lv);
			// ArrayAdapter shows each City through its toString in the single-text row layout, so
			// the row text depends on City.toString.
			listView.setAdapter(new ArrayAdapter<City>(this, R.layout.adapter_single_text, cities));
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition returns the adapter's item for this row, which is a City because the
		// adapter above holds only cities.
		City city = (City) parent.getItemAtPosition(position);
		if (city != null) {
			// 从设置界面过来
			if (300 == getRequestCode()) {
				Intent intent = new Intent(this, SettingActivity.class);
				String cityId = city.getCityID();
				String cityName = city.getCityName();
				intent.putExtra("city_id", cityId);
				intent.putExtra("city_name", cityName);
				// The city is saved to preferences before the next screen starts, besides being
				// passed as extras.
				saveCityToSP(cityId, cityName);
				// disableInAnim runs before startActivity and overridePendingTransition runs after
				// it, so the slide animations replace the default transition.
				disableInAnim();
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
			}else if(509==getRequestCode()){
				Intent intent = new Intent(this, MainActivity.class);
				String cityId = city.getCityID();
				String cityName = city.getCityName();
				intent.putExtra("city_id", cityId);
				intent.putExtra("city_name", cityName);
				saveCityToSP(cityId, cityName);
				disableInAnim();
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
			}
		}
	}
}
