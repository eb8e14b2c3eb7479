/*
 * Shows one pager tab per month, from the month of the default car's first recorded fee up to the
 * current month, newest first, each backed by a CarExpenseListFragment for that month. onCreate
 * runs initData (receiver, DAO, default car), then initView (tabs, pager, adapter), then
 * initViewData. initViewData rebuilds the month list, picks the page to open and recreates the
 * fragments. The same rebuild runs again on onNewIntent, on a "feeupdate" broadcast and on the
 * sync-finished broadcast. When no month exists, the no-record layout is shown instead.
 */
package com.view.carhousekeeper.Personal.carfee.carfeelist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.bean.home.Car;
import com.view.carhousekeeper.Home.carexpense.CarExpenseActivity;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.carhousekeeper.service.SyncService;
import com.view.dao.UserCarFeeInfoDao;
import com.view.utils.IntentUtils;
import com.view.utils.calendarView.CalendarDateUtil;
import com.drarono.carhousekeeper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆费用，根据上个界面传入的日期创建tablayout和viewpage，
 * 关联fragment。在fragment中实现费用的显示和点击跳转。
 */
@SuppressLint("NewApi")
public class CarExpenseListActivity extends BaseActivity {
	public static final int REQUEST_CODE = 10;
	//tablayout
	private TabLayout mTableLayout;
	//viewpage
	private ViewPager mViewPager;
	/**
	 * Created once in initView and refilled on every rebuild, so the pager keeps the same adapter
	 * instance.
	 */
	private MyPagerAdapter mAdapter;

	/**
	 * Argument key under which each fragment receives its "yyyy.MM" month string.
	 */
	public static String DATE = "Date";
	// 布局
	private LinearLayout mNoRecordLayout;

	private TextView mRecordFee;
	// 有费用记录的年月列表
	private List<String> mList;
	// 当前车
	private Car mCar;
	/**
	 * Pager position to open after a rebuild, taken from getIndex.
	 */
	private int index;
	// 表示当前点击的年月，如果没有，则默认显示当前年月。
	private String curYearMonth;
	private CarPresenter mCarPresenter;
	private UserCarFeeInfoDao mCarFeeDao;
	/**
	 * 广播接收
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both branches rebuild the pages from this broadcast's own intent, so the page opened
			// afterwards comes from that intent's year-month extra.
			String action = intent.getAction();
			// A "feeupdate" action triggers a rebuild only when its "fee_notice" extra equals
			// "fee_update".
			if ("feeupdate".equals(action)
					&& "fee_update".equals(intent.getStringExtra("fee_notice"))) {
				initViewData(intent);
			}

			if (SyncService.BROADCAST_MSG_FEES_SYNCED.equals(action)) {
				initViewData(intent);
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initData; it must be called once per registration.
		unregisterReceiver(receiver);
		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mViewPager = null;
		}
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		if (mTableLayout != null) {
			mTableLayout = null;
		}

		if (mAdapter != null) {
			// Drops the adapter's fragment and title lists before the adapter reference itself is
			// released.
			mAdapter.clear();
			mAdapter = null;
		}
		if (mCarFeeDao != null) {
			mCarFeeDao = null;
		}
		super.onDestroy();
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rebuilds the pages with the new intent, so the year-month it carries becomes the
		// selected tab.
		initViewData(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense_record_list);

		// initData must run first, because initView titles the screen with mCar and initViewData
		// needs the car, list and DAO. initView must also precede initViewData, which uses the
		// pager, tabs and adapter.
		initData();
		initView();
		initViewData(getIntent());

		// When the sync finishes, BROADCAST_MSG_FEES_SYNCED reaches the receiver registered in
		// initData, which rebuilds the months.
		SyncService.syncServer(this);
	}

	@Override
	protected void initData() {
		//注册广播
		final IntentFilter filter = new IntentFilter();
		filter.addAction(SyncService.BROADCAST_MSG_FEES_SYNCED);
		filter.addAction("feeupdate");
		// Stays registered until onDestroy unregisters it.
		registerReceiver(receiver, filter);
		mCarFeeDao = new UserCarFeeInfoDao(this);
		mList = new ArrayList<String>();
		mCarPresenter = new CarPresenter(this);
		// 获取系统当前默认车辆
		mCar = mCarPresenter.getDefalut(getUser_2().getUserid());

	}

	/**
	 * 根据intent中的年月初始化界面数据。
	 */
	private void initViewData(Intent intent) {
		// This month decides which tab is opened, not which tabs exist.
		curYearMonth = IntentUtils.getStringExtra(intent,
				CarExpenseActivity.YEARMONTH);
		// 防止当前界面数据为空，重新判断
		if (curYearMonth.isEmpty()) {
			// An empty value falls back to the current year-month from CalendarDateUtil.
			curYearMonth = CalendarDateUtil.getYearMonth();
		}
		// 得到费用列表
		getExpenseDateList(mList);
		// 得到当前索引值
		index = getIndex();
		// The month list and index must already be computed here, because setupViewPager builds
		// one fragment per list entry and then jumps to index.
		setupViewPager(mViewPager);

		// An empty list means no fee date was found, or no default car exists.
		if (mList != null && mList.size() != 0) {
			mNoRecordLayout.setVisibility(View.GONE);
		} else {
			mNoRecordLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView() {
		// 右边显示是否进入记账
		setRTextVisibility(View.VISIBLE);
		// Both this right-side text and the underlined tv_msjyb link open CarExpenseActivity
		// without extras.
		setRight("记账");
		
		if (mCar != null) {
			setTitle(mCar.getCarfullname());
		} else {
			setTitle("车款");
		}
		mTableLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		// Set up the ViewPager with the sections adapter.
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
				mTableLayout));
		// The page listener moves the tab indicator when swiping, and this listener moves the
		// pager when a tab is tapped, keeping both in step.
		mTableLayout.setOnTabSelectedListener(onTabSelseted);

		mNoRecordLayout = (LinearLayout) findViewById(R.id.ll_norecord);
		mRecordFee = (TextView) findViewById(R.id.tv_msjyb);
		// Underlines the "record a fee" text so it reads as a link.
		mRecordFee.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mRecordFee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarExpenseListActivity.this,
						CarExpenseActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Finds the current item for index.
	 */
	private int getIndex() {
		// Returns the position of the list entry equal to curYearMonth. The list holds no
		// duplicates, so at most one entry matches. With no match or an empty list it returns 0,
		// the newest month.
		int index = 0;
		if (mList == null || mList.size() == 0) {
			return index;
		}
		for (int i = 0; i < mList.size(); i++) {

			if (curYearMonth.equals(mList.get(i))) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * 进入记账界面
	 */
	@Override
	public void onTVRight(View v) {
		Intent intent = new Intent(this, CarExpenseActivity.class);
		startActivity(intent);
	}

	/**
	 * 添加fragment
	 * 
	 * @param mViewPager
	 */
	private void setupViewPager(ViewPager mViewPager) {
		// 每次加载fragment前先清除之前的fragment
		mAdapter.framgentClear();
		// One fragment per month, in list order (newest first). Each receives its month under
		// DATE, and its tab title is the same month string.
		for (int i = 0; i < mList.size(); i++) {
			Fragment fragment = new CarExpenseListFragment();
			Bundle bl = new Bundle();
			bl.putString(DATE, mList.get(i));
			fragment.setArguments(bl);
			mAdapter.addFragment(fragment, mList.get(i));
		}
		// Setting the adapter again makes the pager query the new count and items.
		// setTabsFromPagerAdapter then rebuilds the tabs from the page titles.
		mViewPager.setAdapter(mAdapter);
		mTableLayout.setTabsFromPagerAdapter(mAdapter);
		// Must come after the adapter is set, or the position would refer to the old pages.
		mViewPager.setCurrentItem(index);
	}

	/**
	 * 重写适配器
	 */
	static class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Fragment and title lists are filled in parallel by addFragment, so a position indexes
		 * both.
		 */
		private List<Fragment> mFragments = new ArrayList<Fragment>();
		private List<String> mFragmentTitles = new ArrayList<String>();
		/**
		 * Offset added to every item ID. It grows with each rebuild so that IDs from different
		 * rebuilds never repeat.
		 */
		private long mBaseId = 0;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		/**
		 * 清空fragment
		 */
		public void framgentClear() {
			if (mFragments != null) {
				// FragmentPagerAdapter looks up existing fragments by getItemId. Shifting the base
				// by the old count gives new pages new IDs: after a rebuild of 5 pages, IDs start
				// at 5. This way the freshly added fragments are used instead of cached ones from
				// the previous set.
				mBaseId += mFragments.size();
				mFragments.clear();
			}
			if (mFragmentTitles != null)
				mFragmentTitles.clear();
		}

		public void clear() {

			if (mFragments != null) {
				mFragments.clear();
				mFragments = null;
			}
			if (mFragmentTitles != null) {
				mFragmentTitles.clear();
				mFragmentTitles = null;
			}
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position plus the rebuild offset, for example position 2 after one 5-page rebuild
			// gives 7.
			return mBaseId + position;
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}
	}

	TabLayout.OnTabSelectedListener onTabSelseted = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabUnselected(TabLayout.Tab arg0) {

		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			// Smooth-scrolls the pager to the tapped tab.
			mViewPager.setCurrentItem(tab.getPosition(), true);
		}

		@Override
		public void onTabReselected(TabLayout.Tab arg0) {

		}
	};

	/**
	 * 得到日期费用列表
	 * 
	 * @param mList
	 */
	private void getExpenseDateList(List<String> mList) {
		// The list is cleared and refilled only when a default car exists.
		if (mCar != null) {
			mList.clear();
			// The parsing below expects the year at characters 0–3 and the month at 5–6 of this
			// string. An empty result means the car has no fees, and the list stays empty.
			String creatDate = mCarFeeDao.queryFirstDateByCarID(mCar
					.getUsercarid() + "");
			// 有费用记录时才生成年月列表
			if (!"".equals(creatDate)) {
				// 需要显示当前日期的费用
				int curyear = CalendarDateUtil.getYear();
				int curmonth = CalendarDateUtil.getMonth();
				int startyear = Integer.parseInt(creatDate.substring(0, 4));
				int startmonth = Integer.parseInt(creatDate.substring(5, 7));
				// Counts months inclusively. With the current month 3 and the first fee in month
				// 11 of the previous year: 12 + 3 − 11 + 1 = 5 months.
				int count = (curyear - startyear) * 12 + curmonth - startmonth
						+ 1;
				for (int i = 0; i < count; i++) {
					// 以当前时间开始计算
					String yearmonth;
					// Step i goes i months back from now. While curmonth − i is above 0, the month
					// stays in the current year and is zero-padded to two digits.
					if (curmonth - i > 0) {
						yearmonth = curyear
								+ "."
								+ (curmonth - i < 10 ? ("0" + (curmonth - i))
										: (curmonth - i));
					} else {
						// For earlier years, both the year and the month come from i − curmonth.
						// With curmonth 3: i=3 gives (0/12+1)=1 year back and month
						// 12−(0+12)%12=12; i=4 gives month 12−13%12=11. The five months are
						// therefore Y.03, Y.02, Y.01, (Y−1).12, (Y−1).11.
						yearmonth = (curyear - ((i - curmonth) / 12 + 1))
								+ "."
								+ (12 - (i - curmonth + 12) % 12 < 10 ? ("0" + (12 - ((i
										- curmonth + 12) % 12)))
										: (12 - ((i - curmonth + 12) % 12)));
					}
					// Keeps each month once, which getIndex relies on.
					if (!mList.contains(yearmonth)) {
						mList.add(yearmonth);
					}

				}
			}

		}
	}
}
