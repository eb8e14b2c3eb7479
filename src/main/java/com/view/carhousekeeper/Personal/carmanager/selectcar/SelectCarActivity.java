/*
 * Hosts SelectCarFragment as the whole car-picking screen, placing it into the fragment_select_car
 * container on creation and giving it first claim on the back key.
 */
package com.view.carhousekeeper.Personal.carmanager.selectcar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.view.carhousekeeper.base.BaseActivity;
import com.drarono.carhousekeeper.R;

public class SelectCarActivity extends BaseActivity<SelectCarContract.View, SelectCarPresenter> {
	private SelectCarFragment mFrag;

	@Override
	protected void onDestroy() {
		mFrag = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car);
		initData();
		initView();
		setTitle("选择车型");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		// The fragment is kept in mFrag so onKeyDown can ask it about back navigation.
		if (mFrag == null)
			mFrag = new SelectCarFragment();
		FragmentTransaction mFragementTransaction = getSupportFragmentManager().beginTransaction();
		mFragementTransaction.replace(R.id.fragment_select_car, mFrag);
		mFragementTransaction.commit();
	}

	@Override
	protected SelectCarPresenter createPresenter() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back is consumed only while the fragment says it can step back, which means its drawer
		// is open or its year list is showing. Otherwise the base activity handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mFrag != null) {
				if (mFrag.canGoBack()) {
					mFrag.goBack();
					return b;
				}
			}
		}
		b = super.onKeyDown(keyCode, event);
		return b;
	}
}
