/*
 * Lists one month's fees for the default car and shows that month's total above the list. The
 * month arrives as a "yyyy.MM" argument from CarExpenseListActivity. Data is loaded in onAttach,
 * so the list and total are ready before onCreateView binds them. A "feeupdate" broadcast
 * re-queries and refreshes the list and total. Tapping the total or the icon opens
 * CarExpenseCountActivity for the same month.
 */
package com.view.carhousekeeper.Personal.carfee.carfeelist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.bean.home.Car;
import com.engine.bean.home.CarFee;
import com.view.carhousekeeper.Personal.carfee.carfeecount.CarExpenseCountActivity;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.base.BaseFragment;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.dao.UserCarFeeInfoDao;
import com.view.utils.TimeUtil;
import com.view.utils.calendarView.CalendarDateUtil;
import com.drarono.carhousekeeper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆费用字界面
 */

@SuppressLint("NewApi")
public class CarExpenseListFragment extends BaseFragment {
	/**
	 * Extra key carrying this page's "yyyy.MM" month to CarExpenseCountActivity.
	 */
	public static String YEARMONTH = "yearmonth";
	// 费用
	private long mFeeCount;
	private Context mContext;
	private ImageView iv_expense_record;
	// 当前页的年月
	private int mYear, mMonth;
	private CarPresenter mCarPresenter;
	private TextView tv_expense_mounth;
	private TextView tv_expense;
	private ListView mListView;
	private ExpenseListAdapter mAdapter;
	private UserCarFeeInfoDao mCarFeeDao;
	// 获取mAdapter数据
	private List<CarFee> mItemList;
	private String mDate;
	private String mUserCarID;
	private String mYearMonth;
	private Car mCar;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		// Loads data here rather than in onCreateView, so getArguments must already hold DATE when
		// the fragment attaches.
		initData();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in onActivityCreated, made on the same hosting activity.
		mContext.unregisterReceiver(receiver);
		if (mAdapter != null) {
			mAdapter = null;
		}
		if (mCarFeeDao != null) {
			mCarFeeDao = null;
		}

		if (mListView != null) {
			mListView = null;
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final IntentFilter filter = new IntentFilter();
		filter.addAction("feeupdate");
		// Registered on the activity, so every month page receives each broadcast and refreshes
		// its own month.
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * 广播接收
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feeupdate".equals(action)
					&& "fee_update".equals(intent.getStringExtra("fee_notice"))) {
				// Re-runs the same two queries as initData for this page's car and month, then
				// rebuilds the week heads before handing the new list to the adapter.
				mFeeCount = mCarFeeDao.queryFeeByUserCarIDAndDate(mUserCarID,
						mDate);
				mItemList = (ArrayList<CarFee>) mCarFeeDao.carFeeInfo2CarFee(mCarFeeDao
						.queryByUserCarIDAndDate(mUserCarID, mDate));
				// 标记每周的第一天
				setListHead(mItemList);
				// The adapter receives the new list, then is told to redraw.
				mAdapter.setData(mItemList);
				mAdapter.notifyDataSetChanged();
				// 重置费用显示
				tv_expense.setText("￥" + mFeeCount);
			}
		}
	};

	@Override
	protected void initView(View view) {

	}

	@Override
	protected void initData() {
		mAdapter = new ExpenseListAdapter(mContext);
		mCarFeeDao = new UserCarFeeInfoDao(mContext);
		mItemList = new ArrayList<CarFee>();
		mCarPresenter = new CarPresenter(mContext);
		mCar = new Car();
		// The month string for this page, "yyyy.MM".
		mYearMonth = (String) getArguments().get(CarExpenseListActivity.DATE);
		// 获取默认车辆
		mCar = mCarPresenter.getDefalut(getUser().getUserid());
		// 得到用户车辆ID
		mUserCarID = "";
		// Without a default car the ID stays "", and the queries below run with it.
		if (mCar != null) {
			mUserCarID = mCar.getUsercarid() + "";
		}
		// Integer parsing drops the leading zero, so "03" becomes month 3. For an empty month,
		// mYear and mMonth stay 0.
		if (!"".equals(mYearMonth)) {
			mYear = Integer.parseInt(mYearMonth.substring(0, 4));
			mMonth = Integer.parseInt(mYearMonth.substring(5, 7));
		}
		// 获取到yyyy-mm-01
		mDate = mYearMonth.replace(".", "-") + "-01";

		// 得到费用列表
		mItemList = (ArrayList<CarFee>) mCarFeeDao.carFeeInfo2CarFee(mCarFeeDao
				.queryByUserCarIDAndDate(mUserCarID, mDate));
		// Both queries key on the car ID and mDate, the first day of the page's month: "yyyy.03"
		// becomes "yyyy-03-01".
		mFeeCount = mCarFeeDao.queryFeeByUserCarIDAndDate(mUserCarID, mDate);
		// 标记每周的第一天
		setListHead(mItemList);
		// The adapter is filled before any view exists. onCreateView only attaches it to the
		// ListView.
		mAdapter.setData(mItemList);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(R.layout.fragment_expenselist_record, null);
		tv_expense_mounth = (TextView) view
				.findViewById(R.id.tv_expense_mounth);
		tv_expense = (TextView) view.findViewById(R.id.tv_expense);
		iv_expense_record = (ImageView) view
				.findViewById(R.id.iv_expense_record);
		tv_expense.setOnClickListener(onExpenseRecord);
		iv_expense_record.setOnClickListener(onExpenseRecord);
		int year = CalendarDateUtil.getYear();

		String str = "月总花费:";
		// Pages in the current year show only the month, such as "3月总花费:". Other years are
		// prefixed with the year and "年".
		if (mYear == year) {
			str = mMonth + str;
		} else {
			str = mYear + "年" + mMonth + str;
		}
		tv_expense_mounth.setText(str);
		// Shows the total as a whole number after "￥". The broadcast receiver resets this text
		// after a refresh.
		tv_expense.setText("￥" + mFeeCount);
		mListView = (ListView) view.findViewById(R.id.lv_list);
		mListView.setAdapter(mAdapter);
		// Removes dividers and scrollbar width, leaving spacing to the row layouts.
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setScrollBarSize(0);

		return view;
	}

	/**
	 * Shared by the total text and the icon, so both open the same count screen for this month.
	 */
	View.OnClickListener onExpenseRecord = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, CarExpenseCountActivity.class);
			intent.putExtra(YEARMONTH, mYearMonth);
			startActivity(intent);
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mListView = null;
	}

	/**
	 * 按周标记，每周的第一条记录作为头部
	 * 
	 * @param mItemList
	 */
	private void setListHead(List<CarFee> mItemList) {
		// An item is marked as head when its week-of-year differs from the item before it, and the
		// first item is always a head. Weeks 10, 10, 11 give true, false, true.
		int tag = 0;
		for (int i = 0; i < mItemList.size(); i++) {
			boolean ishead;
			if (i == 0) {
				tag = TimeUtil.getWeekByYear(mItemList.get(i).getConsumedate());
				ishead = true;
			} else {
				// 标记第一天
				int week = TimeUtil.getWeekByYear(mItemList.get(i)
						.getConsumedate());
				if (week != tag) {
					tag = week;
					ishead = true;
				} else {
					ishead = false;
				}
			}
			// The head flag is set on the CarFee objects themselves, which the adapter then
			// displays.
			mItemList.get(i).setIsHead(ishead);
		}
	}

	@Override
	public void clear() {

	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}
}
