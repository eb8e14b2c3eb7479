/*
 * A ViewPager adapter with one page per view in lists. Pages map to user cars by index, and the
 * last page becomes an "add car" card while there are 9 or fewer cars. Each car card shows the
 * plate, a serial label, this month's expense total and a violation count, all read from local
 * DAOs. Its buttons open other screens, carrying the car in the violation button's tag, and
 * several of them first save the page index under "index" in PreferenceTool. notifyDataSetChanged
 * and getItemPosition work together to make the pager rebuild every page. instantiateItem inflates
 * a fresh view for each page it creates.
 */
package com.drarono.carhousekeeper.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.CarSettingActivity;
import com.drarono.carhousekeeper.activity.Find4SActivity;
import com.drarono.carhousekeeper.activity.MaintenanceActivity;
import com.drarono.carhousekeeper.dao.SerialDao;
import com.drarono.carhousekeeper.dao.UserExpenseDao;
import com.drarono.carhousekeeper.dao.WeizhangDao;
import com.drarono.carhousekeeper.db.model.Serial;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.expense.ExpenseResultActivity;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.model.UserWeizhangResult;
import com.drarono.carhousekeeper.util.ExpenseTools;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.WeizhangUtils;
import com.drarono.carhousekeeper.weizhang.activity.WeizhangResultActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 车辆的信息
 */
@SuppressLint("SimpleDateFormat")
public class AddCarInfoAdapter extends PagerAdapter {
	/**
	 * Its size is the page count. After addView or removeView, callers must call
	 * notifyDataSetChanged for the pager to notice.
	 */
	private List<View> lists;
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<UserCarInfo> mUserCarList;
	private BaseActivity actvity;
	private SerialDao mSerialDao;

	public AddCarInfoAdapter(Context context, ArrayList<UserCarInfo> info, BaseActivity activity, List<View> lists) {
		this.context = context;
		this.actvity = activity;
		this.mUserCarList = info;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		mExpenseDao = new UserExpenseDao(context);
		mSerialDao = new SerialDao(context);
	}

	/**
	 * The number of getItemPosition calls still to answer with POSITION_NONE after a data change.
	 */
	private int mChildCount = 0;

	@Override
	public void notifyDataSetChanged() {
		// The count is taken before super runs, so that the getItemPosition calls made during the
		// update all see it.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	/**
	 * The first mChildCount calls after a change return POSITION_NONE, which makes ViewPager
	 * destroy and re-create those pages. With 3 pages, three calls return NONE and later calls
	 * fall back to the default.
	 */
	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so identity is the
		// match.
		return arg0 == (View) arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, final int position, Object object) {
		ViewPager pViewPager = ((ViewPager) container);
		pViewPager.removeView((View) object);
	}

	// 创建item
	//改方法会被调用多次
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View myView = null;
		UserCarInfo info = null;
		final MyHolder holder;
		if(mUserCarList == null){
			//说明第一次没有拿到数据
		}else if (mUserCarList.size() == 0) {
			// With no cars, the add-car card shows all three shortcut button rows.
			myView = inflater.inflate(R.layout.main_add_car_view, null);

			myView.findViewById(R.id.main_baoyang_btn_li).setVisibility(View.VISIBLE);//需要给btn_li一个显示。
			myView.findViewById(R.id.main_weizhang_btn_li).setVisibility(View.VISIBLE);
			myView.findViewById(R.id.main_4s_btn_li).setVisibility(View.VISIBLE);
			holder = new MyHolder();
			holder.addCarLayout = (LinearLayout) myView.findViewById(R.id.view_add_car_linear);
			holder.addCarLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(actvity, "card-number");
					addCar(position);
				}
			});
		} else if (mUserCarList.size() > 0) {
			// The last page is the add card only while at most 9 cars are listed. Example: 3 cars
			// and 4 views make position 3 the add card.
			if (position == lists.size()-1 && mUserCarList.size() <= 9) {
				myView = inflater.inflate(R.layout.main_add_car_view, null);
				holder = new MyHolder();
				holder.addCarLayout = (LinearLayout) myView.findViewById(R.id.view_add_car_linear);
				// Once cars exist, the add card hides the shortcut rows.
				myView.findViewById(R.id.main_4s_btn_li).setVisibility(View.INVISIBLE);
				myView.findViewById(R.id.main_baoyang_btn_li).setVisibility(View.INVISIBLE);
				myView.findViewById(R.id.main_weizhang_btn_li).setVisibility(View.INVISIBLE);
				holder.addCarLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(actvity, "card-number");
						addCar(position);
					}
				});
			} else {
				// info is filled only when the position falls inside the car list.
				if (position <= mUserCarList.size()-1) {
					info = mUserCarList.get(position);
				}
				myView = inflater.inflate(R.layout.view_add_car_info, null);
				holder = new MyHolder();
				holder.mCarLoc = (TextView) myView.findViewById(R.id.main_number_loc);
				holder.mCarNumber = (TextView) myView.findViewById(R.id.main_number);
				holder.mLimitNotice = (TextView) myView.findViewById(R.id.main_number_xian);
				holder.mExpense = (TextView) myView.findViewById(R.id.main_expense_tv);
				holder.m4SBtn = (TextView) myView.findViewById(R.id.main_4s_btn);
				holder.mBaoBtn = (TextView) myView.findViewById(R.id.baoyang_btn);
				holder.mWeiBtn = (TextView) myView.findViewById(R.id.main_weizhang_btn);
				holder.mEditBtn = (ImageButton) myView.findViewById(R.id.main_car_setting_btn);
				holder.mAddExpenseLayout = (LinearLayout) myView.findViewById(R.id.add_car_expense_li);

				holder.mCarLoc.setText(info.mCarLoc);
				holder.mCarNumber.setText(info.mCarNumber);
				// Label priority: the stored serialName first, then the alias of the serial found
				// by mSerialDao for mSerialId, and finally mCarType.
				if (info != null) {
					if(!TextUtils.isEmpty(info.serialName)){
						holder.mLimitNotice.setText(info.serialName);
					}else if(!TextUtils.isEmpty(info.mSerialId)){
						Serial serial = mSerialDao.queryById(info.getmSerialId());
						if(serial != null){
							holder.mLimitNotice.setText(serial.getAliasName());
						}else{
							holder.mLimitNotice.setText(info.mCarType);
						}
					}else{
						holder.mLimitNotice.setText(info.mCarType);
					}
				}
				// 获取某车的总费用
				getExpense((info.mCarLoc + info.mCarNumber), holder.mExpense);

				// 获取违章信息
				holder.mWeiBtn.setTag(info);

				// A count above 0 shows it in colour. A count of 0 falls back to the saved
				// mWeizhangCount, unless that is empty or "-1". A count of -1 shows the plain
				// label.
				int weiCount = getWeizhangCount(info.mCarLoc + info.mCarNumber, context, info.mCarTraff);
				if (weiCount > 0) {
					SpannableStringBuilder spannable = WeizhangUtils.setWeizhangBtnColor(weiCount, "查违章 ");
					if(spannable !=null){
						holder.mWeiBtn.setText(spannable);
					}
				} else if (weiCount == 0) {
					// 本地没有违章记录时，使用车辆信息中保存的违章数
					if(TextUtils.isEmpty(info.mWeizhangCount)){
						holder.mWeiBtn.setText("查违章");
					}else if(!TextUtils.isEmpty(info.mWeizhangCount) && "-1".equals(info.mWeizhangCount)){
						holder.mWeiBtn.setText("查违章");
					}else{
						// If the saved count parses to 0 or less, weiCount stays 0 and is passed
						// to setWeizhangBtnColor.
						int tempCount = 0;
						if(!TextUtils.isEmpty(info.mWeizhangCount)){
							tempCount = Integer.valueOf(info.mWeizhangCount);
						}
				    	if(tempCount >0){
				    		weiCount = tempCount;
				    	}
						SpannableStringBuilder spannable = WeizhangUtils.setWeizhangBtnColor(weiCount, "查违章 ");
						if(spannable !=null){
							holder.mWeiBtn.setText(spannable);
						}
					}
				}else{
					holder.mWeiBtn.setText("查违章");
				}

				holder.m4SBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MobclickAgent.onEvent(actvity, "4Snearby-click");
						// Every button reads the car back from the mWeiBtn tag set above, not from
						// the local info.
						UserCarInfo userCar = (UserCarInfo) holder.mWeiBtn.getTag();
						Intent intent = new Intent(context, Find4SActivity.class);
						intent.putExtra("usercarinfo", userCar);
						actvity.startActivity(intent);
					}
				});
				holder.mBaoBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 进入保养界面
						MobclickAgent.onEvent(actvity, "maintain-click");
						MaintenanceActivity.launchFrom(actvity, 802, (UserCarInfo)holder.mWeiBtn.getTag());
					}
				});
				// 车辆信息通过按钮的tag携带给各个跳转
				holder.mWeiBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 进入违章查询界面，直接查询违章
						MobclickAgent.onEvent(context, "card-violations-click");
						// The page index is saved under "index" and committed before the screen is
						// launched.
						PreferenceTool.put("index", position);
						PreferenceTool.commit();
						WeizhangResultActivity.launchFrom(actvity, 505,(UserCarInfo)holder.mWeiBtn.getTag());
					}
				});
				// 编辑车辆
				holder.mEditBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(actvity, "card-edit-click");
						PreferenceTool.put("index", position);
						PreferenceTool.commit();
						CarSettingActivity.launchFrom(actvity, 601, (UserCarInfo)holder.mWeiBtn.getTag());
					}
				});
				// 添加费用
				holder.mAddExpenseLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(actvity, "card-fee-click");
						PreferenceTool.put("index", position);
						PreferenceTool.commit();
						Intent intent = new Intent(actvity, ExpenseResultActivity.class);
						intent.putExtra("userCarInfo", (UserCarInfo)holder.mWeiBtn.getTag());
						actvity.startActivity(intent);
					}
				});
			}
		}
		// 将卡片添加到第一个位置
		ViewPager vp = ((ViewPager) container);
		// Child index 0 only sets the order inside the container; the pager lays pages out by the
		// position passed to instantiateItem.
		vp.addView(myView, 0);
		return myView;
	}

	/**
	 * Passes a null car with request code 800, so the settings screen opens without an existing
	 * car.
	 */
	private void addCar(int position) {
		PreferenceTool.put("index", position);
    	PreferenceTool.commit();
		CarSettingActivity.launchFrom(actvity, 800 ,null);
	}

	/**
	 * Only edits the backing list. The pager changes after notifyDataSetChanged.
	 */
	public void addView(View v, int position) {
		lists.add(position, v);
	}

	public void removeView(int position) {
		lists.remove(position);
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	/**
	 * Holds view references for the click listeners only. It is never stored as a tag, so nothing
	 * is reused between pages.
	 */
	static class MyHolder {
		ImageButton mEditBtn;
		TextView mBaoBtn;
		LinearLayout addCarLayout;
		TextView m4SBtn;
		TextView mWeiBtn;
		LinearLayout mAddExpenseLayout;
		TextView mCarNumber;
		TextView mCarLoc;
		TextView mExpense;
		TextView mLimitNotice;
	}

	private UserExpenseDao mExpenseDao;
	private List<UserExpense> mExpenseList;

	/**
	 * One Calendar is shared by every getExpense call and reset to the current time on each call.
	 */
	private Calendar c = Calendar.getInstance(); // 当前日期
	private SimpleDateFormat df;
	SimpleDateFormat monthDF;
	int mYear;
	String mCarNumber;
	String mSerialId;
	String mExpense;
	UserCarInfo mInfo;
	private String mCarId;

	// 计算该车一个月的费用
	private void getExpense(String carNumber, TextView tv) {

		c.setTimeInMillis(System.currentTimeMillis());
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		df = new SimpleDateFormat("yyyy");
		String year = df.format(c.getTime());// 当前年份
		// Calendar.MONTH counts from 0, so it is incremented. March is 2, which becomes "3" in the
		// query.
		int nowMonth = c.get(Calendar.MONTH);
		nowMonth++;
		String total = "";
		//传递车牌号进去
		if(!TextUtils.isEmpty(carNumber)){
			// The query takes the month and year as strings. An empty plate skips it, leaving
			// total as "" and the view blank.
			mExpenseList = mExpenseDao.queryByCarNumberAndDate(carNumber, nowMonth + "", year);
			total = ExpenseTools.getTotal(mExpenseList);
		}
		// A total of "0" shows "--" in grey. Totals longer than 3 characters go through
		// ExpenseTools.intFormat, and others are shown as they are.
		if ("0".equals(total)) {
			tv.setText("--");
			tv.setTextColor(Color.GRAY);
		} else if (total.length() > 3) {
			tv.setText(ExpenseTools.intFormat(total));
		} else {
			tv.setText(total);
		}

	}

	/**
	 * 根据车号查询该车的违章总和
	 *
	 * @param carNumber
	 *            车号
	 * @return
	 */
	private int getWeizhangCount(String carNumber, Context context, String carTraff) {
		// Returns -1 for an empty plate or when the only record has detail "-1", 0 when there are
		// no records, and otherwise the number of records.
		WeizhangDao mWeiDao = new WeizhangDao(context);
		int result = -1;
		if(!TextUtils.isEmpty(carNumber)){
			List<UserWeizhangResult> mList = mWeiDao.queryAllByCarNumber(carNumber, carTraff);
			if (mList.size() == 1 && mList.get(0).detail.equals("-1")) {
				result = -1;
			} else if (mList.size() == 0) {
				result = 0;
			} else {
				result = mList.size();
			}
		}
		return result;
	}
}
