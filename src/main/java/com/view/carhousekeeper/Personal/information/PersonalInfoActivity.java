/*
 * Shows the signed-in user's avatar, nickname, phone and city, and starts the screens or requests
 * that change them. initViewData reads the profile from getUser_2 on create and again on every
 * resume, so edits made on other screens show up when the user returns. A city change arrives as a
 * broadcast carrying JSON. An avatar change arrives as a picked image Uri in onActivityResult.
 * Both are forwarded to PersonalInfoPresenter, whose success callbacks refresh the UI and, for the
 * city, also save the remembered user. Logout removes the stored car ids and the remembered user,
 * then opens the main screen.
 */
package com.view.carhousekeeper.Personal.information;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.engine.bean.personal.City;
import com.google.gson.Gson;
import com.view.carhousekeeper.Home.selectcity.SelectCityActivity;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.Personal.information.nickname.ModifyNickNameActivity;
import com.view.carhousekeeper.Personal.information.password.ModifyPasswordActivity;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.pub.BaseFun;
import com.view.utils.PrefUtils;
import com.view.utils.SharePUtils;
import com.view.utils.UserHeadPicActivity;
import com.view.utils.circleImageView.CircleImageView;
import com.drarono.carhousekeeper.R;

/**
 * 个人信息页：头像、昵称、城市、手机号的展示与修改
 */
@SuppressLint("ShowToast")
public class PersonalInfoActivity extends BaseActivity<PersonalInfoContract.View, PersonalInfoPresenter> implements PersonalInfoContract.View {

	/**
	 * Request code passed to startActivityForResult for the avatar picker and matched again in
	 * onActivityResult.
	 */
	private static final int UPDATE_HEAD_IMAGE = 0;

	private CircleImageView civ_headimage;
	private TextView tv_nickname;
	private TextView tv_phone;
	private TextView tv_city;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_phone_line;
	/**
	 * City from the latest city-changed broadcast; changeCitySucceed reads its name, so it must be
	 * set before a city change can succeed.
	 */
	private City mCity;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initData();
		initView();
		// initView must run first because initViewData writes into the views it looks up; since
		// onResume calls initViewData too, the fields are filled twice on first start.
		initViewData();
	}

	@Override protected void initData() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.view.carhousekeeper.Home.selectcity.city_changed");
		// Registered here and unregistered in onDestroy, so the receiver listens for the
		// activity's whole lifetime, including while it is in the background.
		registerReceiver(receiver, filter);

	}

	@Override protected void onResume() {
		super.onResume();
		initViewData();

	}

	@Override protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.view.carhousekeeper.Home.selectcity.city_changed".equals(action) && intent.hasExtra("city")) {
				String cityString = intent.getStringExtra("city");
				Gson gson = new Gson();
				// Gson turns the JSON extra into a City; a null string makes fromJson return null,
				// which the next check catches.
				mCity = gson.fromJson(cityString, City.class);
				// A server request is sent only when the new name differs from the city now shown,
				// so choosing the same city again makes no call.
				if (mCity != null && !mCity.getName().equals(tv_city.getText().toString().trim())) {
					mPresenter.changeUserCity(getUser_2().getUserid(), mCity.getName());
				}
			}
		}
	};

	@Override protected void initView() {
		setTitle("个人信息");

		civ_headimage = (CircleImageView) findViewById(R.id.civ_headimage);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_city = (TextView) findViewById(R.id.tv_city);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_phone_line = (RelativeLayout) findViewById(R.id.rl_phone_line);
	}

	private void initViewData() {
		// A user id of 0 is treated as no signed-in user, and the fields keep whatever they
		// already held.
		if (getUser_2().getUserid() != 0) {
			Glide.with(this).load(getUser_2().getHeaderurl()).dontAnimate().placeholder(R.drawable.head_face).into(civ_headimage);
			tv_nickname.setText(getUser_2().getShowname());
			tv_phone.setText(getUser_2().getMobile());
			// An empty stored city is shown as 北京.
			tv_city.setText(getUser_2().getUsercity().equals("") ? "北京" : getUser_2().getUsercity());
		}
		// The phone row and its divider line are hidden or shown together, depending on whether a
		// phone number is displayed.
		if (tv_phone.getText().toString().equals("")) {
			rl_phone.setVisibility(View.GONE);
			rl_phone_line.setVisibility(View.GONE);
		} else {
			rl_phone.setVisibility(View.VISIBLE);
			rl_phone_line.setVisibility(View.VISIBLE);
		}
	}

	public void onHeadImage(View view) {
		Intent intent = new Intent(this, UserHeadPicActivity.class);
		// Asks the picker for a 320×320 image; onActivityResult later decodes it at 160×160 before
		// upload.
		intent.putExtra("target_width", 320);
		intent.putExtra("target_height", 320);
		startActivityForResult(intent, UPDATE_HEAD_IMAGE);
	}

	public void onNickName(View view) {
		Intent intent = new Intent(this, ModifyNickNameActivity.class);
		startActivity(intent);
	}

	public void onCity(View view) {
		Intent intent = new Intent(this, SelectCityActivity.class);
		intent.putExtra("CURRENT_CITY_NAME", getUser_2().getUsercity());
		startActivity(intent);
	}

	public void onPassword(View view) {
		Intent intent = new Intent(this, ModifyPasswordActivity.class);
		startActivity(intent);
	}

	public void onLogout(View view) {
		//删除车辆信息
		PrefUtils.remove(this,
				PrefUtils.SettingsField.SERVERICE_USERCARID.toString() + getUser_2().getUserid());
		//同时移除用户id为0时的记录
		PrefUtils.remove(this, PrefUtils.SettingsField.SERVERICE_USERCARID.toString() + "0");

		SharePUtils.clearRemember(this);
		// 当用户退出时，跳转到主界面
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		BaseFun.makeToast(getApplicationContext(), "退出登录成功");
		UserPresenter.clearUser(this);
		finish();
	}

	private Uri datastr;

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without an Intent, is ignored.
		if (resultCode == RESULT_OK && null != data) {
			switch (requestCode) {

				case UPDATE_HEAD_IMAGE: // 更换头像
					datastr = data.getData();
					if (datastr != null) {
						// Glide decodes the picked image as a bitmap at 160×160 and turns it into
						// bytes asynchronously; the callback then Base64-encodes the bytes without
						// line breaks and sends them with the user id.
						Glide.with(this).load(datastr).asBitmap().toBytes().into(new SimpleTarget<byte[]>(160, 160) {
							@Override
							public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> anim) {
								String encode = Base64.encodeToString(bytes, Base64.NO_WRAP);
								mPresenter.changeHead(getUser_2().getUserid(), encode);

							}
						});
					}

					break;
			}
		}

	}

	@Override protected PersonalInfoPresenter createPresenter() {
		return new PersonalInfoPresenter(this);
	}

	@Override public void onComplete(int taskid) {

	}

	@Override public void changeHeadSucceed() {
		cancelLoading();
		// 直接加载头像
		Glide.with(this).load(getUser_2().getHeaderurl()).dontAnimate().placeholder(R.drawable.head_face).into(civ_headimage);
		BaseFun.makeToast(this, "头像设置成功");
	}

	@Override public void changeHeadFailed(String errMessage) {
		cancelLoading();
		BaseFun.makeToast(getApplicationContext(), errMessage);
	}

	@Override public void changeCitySucceed(String Message) {
		BaseFun.makeToast(this, Message);
		// The new city is written into the user object and saved through SharePUtils, so the next
		// initViewData on resume reads it back.
		getUser_2().setUsercity(mCity.getName());
		SharePUtils.setRemember(this, getUser_2());
		if (tv_city != null) {
			tv_city.setText(mCity.getName());
		}

	}

	@Override public void changeCityFailed(String errMessage) {
		cancelLoading();
		BaseFun.makeToast(getApplicationContext(), errMessage);
	}

}
