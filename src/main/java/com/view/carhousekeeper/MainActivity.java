/*
 * Shows one of three tab fragments in a single container, switched by a radio group. initData
 * reuses the fragments the fragment manager restored under their tags and creates any that are
 * missing. initView then checks the radio button of the current tab, and the group's listener
 * calls showTab. showTab adds the chosen fragment the first time it is shown and hides the others
 * in one transaction. The index of the shown tab is saved in the instance state and read back in
 * onCreate, before initData and initView run.
 */
package com.view.carhousekeeper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.view.carhousekeeper.Discovery.CarMatain.CarMatainFragment;
import com.view.carhousekeeper.Home.homefragment.HomeFragment;
import com.view.carhousekeeper.Personal.PersonalFragment;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.carhousekeeper.base.IBaseView;
import com.drarono.carhousekeeper.R;

/**
 * Main window of the new UI: the home, maintenance and personal tabs. The tab fragments stay added
 * and are shown or hidden, so each keeps its view and receivers while another tab is shown.
 */
public class MainActivity extends BaseActivity<IBaseView, BasePresenter<IBaseView>> {
	private static final String CURRENT_TAB = "current_tab";
	/**
	 * TAGS, TAB_IDS and mFragments are parallel arrays: index i names the same tab in each, so
	 * their order must match.
	 */
	private static final String[] TAGS = {"tab_home", "tab_matain", "tab_personal"};
	private static final int[] TAB_IDS = {R.id.rb_tab_home, R.id.rb_tab_matain, R.id.rb_tab_personal};

	private final Fragment[] mFragments = new Fragment[TAGS.length];
	private int mCurrentTab;
	private RadioGroup rg_tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_main);
		if (savedInstanceState != null)
			mCurrentTab = savedInstanceState.getInt(CURRENT_TAB, 0);
		initData();
		initView();
	}

	@Override
	protected BasePresenter<IBaseView> createPresenter() {
		return null;
	}

	@Override
	protected void initData() {
		// After a restart the fragment manager has brought the tabs back; they are reused.
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAGS.length; i++) {
			mFragments[i] = fm.findFragmentByTag(TAGS[i]);
		}
		// Each missing tab is created here but not yet added; showTab adds it the first time it is
		// shown.
		if (mFragments[0] == null)
			mFragments[0] = new HomeFragment();
		if (mFragments[1] == null)
			mFragments[1] = new CarMatainFragment();
		if (mFragments[2] == null)
			mFragments[2] = new PersonalFragment();
	}

	@Override
	protected void initView() {
		rg_tabs = (RadioGroup) findViewById(R.id.rg_main_tabs);
		rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					// A checked id that is not in TAB_IDS leaves the shown tab unchanged.
					if (TAB_IDS[i] == checkedId) {
						showTab(i);
						break;
					}
				}
			}
		});
		// Checking the tab shows it through the listener.
		rg_tabs.check(TAB_IDS[mCurrentTab]);
	}

	private void showTab(int index) {
		mCurrentTab = index;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			Fragment f = mFragments[i];
			if (i == index) {
				// The fragment is added with its tag, which lets initData find it again after a
				// restart.
				if (!f.isAdded())
					ft.add(R.id.fl_main_content, f, TAGS[i]);
				ft.show(f);
			} else if (f.isAdded()) {
				ft.hide(f);
			}
		}
		// Allowing state loss lets a tab switch that comes after onSaveInstanceState go through
		// without an exception. executePendingTransactions applies it at once, so the next call
		// sees isAdded as it now is.
		ft.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(CURRENT_TAB, mCurrentTab);
	}
}
