/*
 * Shows a wheel dialog for picking an expense period, with a year wheel, a month wheel and a wheel
 * that switches between a yearly and a monthly view. The constructor inflates the layout, then
 * runs initView, initData and setListener in that order, because initData needs the wheels that
 * initView looks up. While the wheels move, onChanged stores the selected indexes in fields, and
 * onScrollingFinished reads changeIndex to fill or clear the month wheel. A click on the set
 * button turns those fields into a Calendar date plus a year string and a month string for the
 * OnDateSetListener, then dismisses the dialog.
 */
package com.drarono.carhousekeeper.expense;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.widget.ArrayWheelAdapter;
import com.drarono.carhousekeeper.widget.NumericWheelAdapter;
import com.drarono.carhousekeeper.widget.OnDateSetListener;
import com.drarono.carhousekeeper.widget.OnWheelChangedListener;
import com.drarono.carhousekeeper.widget.OnWheelScrollListener;
import com.drarono.carhousekeeper.widget.WheelView;

import java.util.Calendar;

/**
 * 费用中时间选择控件
 */
public class ExpenseDateDialog extends AlertDialog implements OnWheelScrollListener, View.OnClickListener, OnWheelChangedListener{
	private WheelView yearWheelView;
	private WheelView monthWheelView;
	private WheelView changeWheelView;
	
	private TextView button_set;
	
	private Context mContext;
	private View view;

	private int curYear;
	private int curMonth;
	/**
	 * Wheel index of the current year, curYear - 1990. getYearStr subtracts it again, so its
	 * result is 1990 plus the selected index.
	 */
	private int yearIndex = 0;
	/**
	 * Selected year wheel index, where index 0 is 1990. It starts at the caller's value and then
	 * follows onChanged.
	 */
	private int curYearIndex = 0;
	/**
	 * Selected month, 0-based like Calendar.MONTH, so it matches positions in months.
	 */
	private int monthIndex = 0;
	/**
	 * Position in changes, either 0 or 1. At 1 the month wheel gets the months adapter, and at 0
	 * its adapter is cleared.
	 */
	private int changeIndex = 0;
	
	private OnDateSetListener onDateSetListener;
	private Calendar mCalendar;
	
	private ArrayWheelAdapter<String> changeAdatper;

	String[] months = new String[] {"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
	String[] changes = new String[] {"年度","月度"};
	
	String mYear;
	String mMonth;
	
	public ExpenseDateDialog(Context context, OnDateSetListener onDateSetListener, int yearIndex, int monthIndex, int isYearOrMonth) {
		super(context, AlertDialog.THEME_HOLO_LIGHT);
		mContext = context;
		this.onDateSetListener = onDateSetListener;
		mCalendar = Calendar.getInstance();
		setIcon(0);
		Context themeContext = getContext();
		LayoutInflater inflater = (LayoutInflater) themeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_expense_date_dialog, null);
		// Zero spacing lets the inflated layout fill the dialog without AlertDialog's default view
		// padding.
		this.setView(view, 0, 0, 0, 0);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		initView();
		initData(yearIndex, monthIndex, isYearOrMonth);
		setListener();
	}
	
	private void initView() {
		button_set = (TextView) view.findViewById(R.id.button_set);

		yearWheelView = (WheelView) view.findViewById(R.id.year);
		monthWheelView = (WheelView) view.findViewById(R.id.month);
		changeWheelView = (WheelView) view.findViewById(R.id.expense_change_year_or_month);
		changeAdatper = new ArrayWheelAdapter<String>(changes, 2);
	}
	
	@SuppressWarnings("unchecked")
	private void initData(final int myearIndex, final int monthIndex, final int isYearOrMonth) {

		curYear = mCalendar.get(Calendar.YEAR);
		// The bounds reduce to 1990 and 2220, so wheel index i is year 1990 + i. For a current
		// year of 2024, that year sits at index 34.
		yearWheelView.setAdapter(new NumericWheelAdapter(curYear - (curYear - 1990),
				curYear + (2220 - curYear), null, true,"年"));
		
		curYearIndex = myearIndex;
		changeIndex = isYearOrMonth;
		yearIndex = curYear - 1990; //默认初始显示今年
		// 22 means no month was given; fall back to the current month
		if (monthIndex != 22) {
			curMonth = monthIndex;
			this.monthIndex = monthIndex;
		}else {
			curMonth = mCalendar.get(Calendar.MONTH);
			this.monthIndex = curMonth;
		}
		
		changeWheelView.setAdapter(changeAdatper);
		changeWheelView.setTag(changes[changeIndex]);
		changeWheelView.setCurrentItem(changeIndex);
		// Only the monthly mode gets month entries here. In yearly mode the month wheel receives
		// no adapter until onScrollingFinished sets one.
		if (changeIndex == 1) {
			monthWheelView.setAdapter(new ArrayWheelAdapter<String>(months));
			monthWheelView.setCurrentItem(curMonth);
		}
		// The year wheel is positioned from the caller's index, not from yearIndex, so a caller
		// that wants this year passes curYear - 1990.
		yearWheelView.setCurrentItem(myearIndex);
		updateDays(changeWheelView, yearWheelView, monthWheelView);
	}
	

	private void updateDays(WheelView changeWheelView2, WheelView yearWheelView,
			WheelView monthWheelView2) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
		+ yearWheelView.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheelView.getCurrentItem());
			
	}
	
	/**
	 * Listeners are attached only after initData has positioned every wheel.
	 */
	private void setListener() {
		button_set.setOnClickListener(this);
		yearWheelView.addScrollingListener(this);
		monthWheelView.addScrollingListener(this);
		monthWheelView.addChangingListener(this);
		yearWheelView.addChangingListener(this);
		changeWheelView.addScrollingListener(this);
		changeWheelView.addChangingListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_set:
			if (onDateSetListener != null) {
				// Works on a clone so that mCalendar keeps the time taken at construction. Only
				// year and month are overwritten here, and the other fields keep that construction
				// time.
				Calendar calendar = (Calendar) mCalendar.clone();
				//设置年
				calendar.set(Calendar.YEAR, 1990 + curYearIndex);
				//设置月
				calendar.set(Calendar.MONTH, monthIndex);
				System.out.println(monthIndex);
				onDateSetListener.onDateSet(calendar.getTime());
				// The month string is 1-based, so monthIndex 0 is sent as "1".
				onDateSetListener.onDateChange(getYearStr(curYearIndex),monthIndex+1+"", changeIndex);
			}
			dismiss();
			break;
		}
	}

	private String getYearStr(int cYearIndex) {
		String year = "";
		if (cYearIndex >= curYear - 1990) {
			// yearIndex equals curYear - 1990, so this gives 1990 + cYearIndex. For example,
			// curYear 2024 with index 35 gives "2025".
			year = curYear+cYearIndex-yearIndex+"";
		}else if (cYearIndex < curYear - 1990){
			year = curYear+cYearIndex-yearIndex+"";
		}
		mYear = year;
		return year;
	}
	
	
	@Override
	public void onScrollingStarted(WheelView wheel) {
		@SuppressWarnings("unused")
		int n_id = wheel.getId();
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.expense_change_year_or_month:
			// onChanged has already updated changeIndex during the scroll. Switching back to
			// monthly restores curMonth, the month set in initData, not the last month picked.
			if (changeIndex == 1) {
				monthWheelView.setAdapter(new ArrayWheelAdapter<String>(months));
				monthWheelView.setCurrentItem(curMonth);
			}else if (changeIndex == 0) {
				monthWheelView.setAdapter(null);
			}
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only records the new index. The month wheel is refilled or cleared in
		// onScrollingFinished, and onClick reads these fields when the dialog is confirmed.
		switch (wheel.getId()) {
		case R.id.expense_change_year_or_month:
			changeIndex = newValue;
			break;
		case R.id.year:
			curYearIndex = newValue;
			break;
		case R.id.month:
			monthIndex = newValue;
			break;
		}
	}
}
