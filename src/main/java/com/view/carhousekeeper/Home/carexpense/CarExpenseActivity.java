/*
 * Records one car expense: the user picks a category in a grid, enters an amount with a digit
 * keypad or a quick-amount grid, can switch to a calendar to change the date, and then confirms.
 * Shared state ties the listeners together: mCount holds the amount as a digit string, pressIndex
 * is the chosen category's index into the adapter's img_text/img_view arrays, and expenseDate is
 * the "yyyy.MM.dd" date. On confirm, one UserCarFeeInfo is built and written through the DAO, a
 * "feeupdate" broadcast goes out with the year-month, a server sync starts and the screen
 * finishes.
 */
package com.view.carhousekeeper.Home.carexpense;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.bean.home.Car;
import com.engine.bean.home.CarFee;
import com.engine.db.model.UserCarFeeInfo;
import com.view.carhousekeeper.Home.carexpense.adapter.ExpenseItemGridAdapter;
import com.view.carhousekeeper.Home.carexpense.adapter.NumberGridAdapter;
import com.view.carhousekeeper.Home.carexpense.adapter.QuickNumberGridAdapter;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.service.SyncService;
import com.view.dao.UserCarFeeInfoDao;
import com.view.utils.IntentUtils;
import com.view.utils.TimeUtil;
import com.view.utils.calendarView.CalendarCard;
import com.view.utils.calendarView.CalendarDateUtil;
import com.view.utils.calendarView.CalendarViewAdapter;
import com.view.utils.calendarView.CustomDate;
import com.drarono.carhousekeeper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 记录每次用车开销界面
 * 
 */
public class CarExpenseActivity extends BaseActivity<CarExpenseContract.View,CarExpensePresenter> implements
		View.OnClickListener, CalendarCard.OnCellClickListener,CarExpenseContract.View{
    /**
     * Direction of the last calendar page change; measureDirection sets it and updateCalendarView
     * reads it and resets it to NO_SILDE.
     */
    enum SildeDirection {
        RIGHT, LEFT,NO_SILDE
    }
	/**
	 * Extra keys: DATE, ISUPDATE and CARFEE are read from the incoming intent, and YEARMONTH is
	 * put on the outgoing broadcast.
	 */
	public static String YEARMONTH = "yearmonth";
	public static String DATE = "date";
	public static String ISUPDATE = "isupdate";
	public static String CARFEE = "carfee";
	private LinearLayout ll_calendar_layout;   //日历布局
	private LinearLayout ll_number_layout;     //记录金额布局
	private ImageView iv_expense_icon;         //费用图标
	private TextView tv_expense_name;          //费用名称
	private TextView tv_curr_expense;          //当前记录的费用
	private GridView mItemGridView;            //花费项目
	private GridView mNumberGridView;          //数字键盘
	private GridView mQuickNumberGridView;     //快速金额
	/**
	 * Amount as decimal digits; "" or "0" means nothing entered, and the keypad caps it at 9
	 * characters, so Long.parseLong always fits it.
	 */
	private String mCount = "";
	/**
	 * True after a quick amount is picked, so the next digit key starts a new amount instead of
	 * appending to it.
	 */
	private boolean quickFlag = false;
	private ExpenseItemGridAdapter mItemAdapter;
	private QuickNumberGridAdapter mQNumberAdapter;
	
	private CarPresenter mCarPresenter;
	private Car mCar;
    private UserCarFeeInfo mCarFeeInfo;
    private List<UserCarFeeInfo> mCarFeeList;
    private UserCarFeeInfoDao mCarFeeDao;
    private ViewGroup anim_mask_layout;             //动画层  

    private int itemColor;
    /**
     * Index of the selected category in the adapter's arrays; it stays 0 until an item is clicked
     * or an edited fee is matched.
     */
    private int pressIndex;
    private ImageView runImg;
    private String mYearMonth;
 // 滑动查看上月下月
    private CalendarViewAdapter<CalendarCard> adapter;// 日历的Adapter
    private CalendarCard[] cardViews;
    private ViewPager mViewPager;
    /**
     * Starts equal to the pager's first page, so the first swipe's direction is measured against
     * it.
     */
    private int mCurrentIndex = 498;
    private ImageView preImgBtn, nextImgBtn;// 上月/下月按钮
    private TextView monthText;
    private CalendarCard[] mShowViews;
    private SildeDirection mDirection = SildeDirection.NO_SILDE;
    private int month;
	private int year;
	private CarFee mFee;
	private String expenseDate;
	private boolean isupdate;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(mItemAdapter!= null){
    		mItemAdapter = null;
    	}
    	if(mQNumberAdapter!= null){
    		mQNumberAdapter = null;
    	}
    	if(mCarFeeList != null){
    		mCarFeeList.clear();
    		mCarFeeList = null;
    	}
    	mCarFeeDao = null;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense_car);
		// Order matters: initView attaches adapters made in initData and uses itemColor, and the
		// intent data goes last because getIntentData writes into views that initView binds.
		initData();
		initView();
		initViewData();
	}
	private void initViewData() {
		Intent i = getIntent();
		getIntentData(i);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The views already exist here, so only the extras are re-read.
		getIntentData(intent);
	}
	@Override
	protected void initData() {
		mFee = new CarFee();
		mCarFeeInfo = new UserCarFeeInfo();
		mCarFeeList = new ArrayList<UserCarFeeInfo>();
		mCarFeeDao = new UserCarFeeInfoDao(this);
		mItemAdapter = new ExpenseItemGridAdapter(this);
		mQNumberAdapter = new QuickNumberGridAdapter(this);
		mCarPresenter = new CarPresenter(this);
		// The user's default car may be null; the confirm key checks for that before saving,
		// because getExpenseData reads the car's fields.
		mCar = mCarPresenter.getDefalut(getUser_2().getUserid());
		// Color for category 0, the default selection.
		getItemColor(0);
		
		
		// Three cards are reused in rotation for all pager pages; updateCalendarView picks one
		// with position % 3.
		cardViews = new CalendarCard[3];
		for (int i = 0; i < 3; i++) {
			cardViews[i] = new CalendarCard(this, this);
		}
		adapter = new CalendarViewAdapter<CalendarCard>(cardViews);
	}
	
	private void getIntentData(Intent i) {
		// Without a DATE extra, the current server time string is used; year and month change only
		// if the string splits on "." into exactly three parts.
		expenseDate = IntentUtils.getStringExtra(i,
				DATE, TimeUtil.getServerTime3());
		String[] time = expenseDate.split("\\.");
	    if( time.length == 3) {
	    	year = Integer.parseInt(time[0]);
	    	month = Integer.parseInt(time[1]);
	    }
		isupdate = IntentUtils.getBooleanExtra(i,
				ISUPDATE, false);
		// Without a CARFEE extra, mFee keeps the empty CarFee from initData.
		if(i != null && i.hasExtra(CARFEE)) {
		  mFee = (CarFee) i.getSerializableExtra(CARFEE);
		}
		//当是更改记录时给当前页设置传递过来的值
		if(isupdate) {
		    // Matches the stored type against img_text; the last match wins, and no match leaves
		    // index 0.
		    int index =0;
		    for(int j = 0; j < mItemAdapter.img_text.length; ++j) {
		    	if(mItemAdapter.img_text[j].equals(mFee.getConsumetype())) {
                    index = j;
		    	}
		    }
		    iv_expense_icon.setBackgroundResource(mItemAdapter.img_view[index]);
		    tv_expense_name.setText(mFee.getConsumetype());
		    tv_curr_expense.setText(mFee.getConsumefee() + "");
		    // mCount is seeded from the stored fee, so confirming without typing saves the same
		    // amount, and a digit appends to it: fee 120 then "5" gives "1205".
		    mCount = mFee.getConsumefee()+"";
		    pressIndex = index;
		}
		setTitle(expenseDate);
	}
	@Override
	protected void initView() {
		setRight("更改日期");
		setRTextVisibility(View.VISIBLE);
		ll_calendar_layout = (LinearLayout) findViewById(R.id.ll_calendar_layout);
		ll_number_layout = (LinearLayout) findViewById(R.id.ll_number_layout);
		iv_expense_icon = (ImageView) findViewById(R.id.iv_expense_icon);
		tv_expense_name = (TextView) findViewById(R.id.tv_expense_name);
		tv_curr_expense = (TextView) findViewById(R.id.tv_curr_expense);
		mItemGridView = (GridView) findViewById(R.id.gv_expense_item);
		mItemGridView.setAdapter(mItemAdapter);
		mItemGridView.setOnItemClickListener(itemClick);
		mNumberGridView = (GridView) findViewById(R.id.gv_number);
		mNumberGridView.setAdapter(new NumberGridAdapter(this));
		mNumberGridView.setOnItemClickListener(numberClick);
		mQuickNumberGridView = (GridView) findViewById(R.id.gv_quick_number);
		mQuickNumberGridView.setAdapter(mQNumberAdapter);
		mQuickNumberGridView.setOnItemClickListener(qNumberClick);
		mQNumberAdapter.setTextColor(itemColor);
		
		mViewPager = (ViewPager) findViewById(R.id.vp_calendar);
		preImgBtn = (ImageView) findViewById(R.id.btnPreMonth);
		nextImgBtn = (ImageView) findViewById(R.id.btnNextMonth);

		monthText = (TextView) findViewById(R.id.tvCurrentMonth);
		preImgBtn.setOnClickListener(this);
		nextImgBtn.setOnClickListener(this);
        
		month = CalendarDateUtil.getMonth();
		year = CalendarDateUtil.getYear();
		// A one-digit month is zero-padded before "月" and the year, e.g. month 3 shows as "03月"
		// followed by the year.
		monthText.setText((month<10?"0"+month:month) + "月" + year);
		setViewPager();
	}
	//初始化动画属性
    private void initAnimation() {
        // The show animation slides in from one view width to the left, and the hide animation
        // slides out one width to the right; each runs 500 ms.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, 
                Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(500);
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, 
                Animation.RELATIVE_TO_SELF, 0);
        mHiddenAction.setDuration(500);
	}
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The header icon and name change only when the fly animation ends; the quick-amount
			// text color and pressIndex change at once.
			getItemColor(position);
			mQNumberAdapter.setTextColor(itemColor);
			int[] start_location = new int[2];
			view.getLocationInWindow(start_location);//获取点击view在当前窗体中的偏移量
			runImg = new ImageView(CarExpenseActivity.this);
			runImg.setImageResource(mItemAdapter.img_view[position]);
			pressIndex = position;
			setAnim(runImg, start_location);
		}
	};
	//不同类型的颜色
	private void getItemColor(int position) {
		// Positions 0–7 map in pairs to four color selectors; any other position leaves itemColor
		// as it was.
		switch (position) {
		case 0:
		case 6:
			itemColor = R.color.bg_expense_yellow_selector;
			break;
		case 1:
		case 7:
			itemColor = R.color.bg_expense_purple_selector;
			break;
		case 2:
		case 5:
			itemColor = R.color.bg_expense_red_selector;
			break;
		case 3:
		case 4:
			itemColor = R.color.bg_expense_blue_selector;
			break;
		}
	}
	private AdapterView.OnItemClickListener numberClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Keypad positions 0–8 append digits 1–9 (position + 1), 9 resets to "0", 10 appends 0
			// and 11 confirms; e.g. pressing 2 then 10 gives "30".
			switch (position) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				checkCount();
				if (mCount.length() < 9) {
					// String plus int appends the digit's characters.
					mCount += position + 1;
				}
				break;
			case 9:
				checkCount();
				mCount = "0";
				break;
			case 10:
				checkCount();
				if (mCount.length() < 9) {
					mCount += 0;
				}
				break;
			case 11:
				// Nothing is saved while the amount is empty or "0", or when no default car
				// exists.
				if(!mCount.equals("") && !mCount.equals("0") 
						&& mCar != null) {
				    onConfirm();
				}
				break;
			default:
				break;
			}
			setExpense(mCount);
			// Any keypad press clears quickFlag, so later digits append again.
			quickFlag = false;
		}
	};
	//监听确定按钮事件
	private void onConfirm() {
		// The list is reused to carry exactly one record to the DAO's batch call.
		mCarFeeList.clear();
		// The month of the fee's own date ("yyyy.MM.dd"), e.g. "<year>.03".
		mYearMonth = expenseDate.substring(0, 7);
		// An edit reuses the existing consume id, so insertOrReplace overwrites that record; a new
		// entry passes "", so getExpenseData makes a random UUID.
		if(isupdate) {
			mCarFeeInfo = getExpenseData(mCount,
					mItemAdapter.img_text[pressIndex],mFee.getConsumeid());
		} else {
		    mCarFeeInfo = getExpenseData(mCount, 
                     mItemAdapter.img_text[pressIndex],"");
		}
		mCarFeeList.add(mCarFeeInfo);
		mCarFeeDao.insertOrReplace(mCarFeeList);
		// Receivers of the "feeupdate" action get the year-month of the saved fee, so they can
		// refresh that month.
		Intent i = new Intent("feeupdate");
		//发送费用更新广播
		i.putExtra("fee_notice","fee_update");
		i.putExtra(YEARMONTH, mYearMonth);
		sendBroadcast(i);
		mCount = "0";
		setExpense(mCount);
		//同步
		SyncService.syncServer(this);
		this.finish();
	}
	//监听快速输入金额
	private AdapterView.OnItemClickListener qNumberClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A quick amount replaces mCount outright; positions past 4 keep the current amount
			// but still set quickFlag.
			switch (position) {
			case 0:
				mCount = "50";
				break;
			case 1:
				mCount = "100";
				break;
			case 2:
				mCount = "150";
				break;
			case 3:
				mCount = "200";
				break;
			case 4:
				mCount = "500";
				break;
			default:
				break;
			}
			setExpense(mCount);
			quickFlag = true;
		}
	};
	//设置费用显示
	private void setExpense(String count) {
		tv_curr_expense.setText(mCount);
	}
	// 判断mCount值，如果mCount为0，则清空mCount
	private void checkCount() {
		// Clears the amount when it came from the quick grid or is "0", so a digit starts fresh
		// and no leading zero forms: "0" then 7 gives "7", not "07".
		if (quickFlag) {
			mCount = "";
		}
		if ("0".equals(mCount)) {
			mCount = "";
		}
	}
	//获取所有的数据
	public UserCarFeeInfo getExpenseData(String fee,String type,String id) {
		UserCarFeeInfo vInfo = new UserCarFeeInfo();
		if(id.equals("")) {
		   vInfo.mCarFee.setConsumeid(UUID.randomUUID().toString());
		} else {
		   vInfo.mCarFee.setConsumeid(id);
		}
		vInfo.mCarFee.setUsercarid(mCar.getUsercarid()+"");
		vInfo.mCarFee.setUserid(mCar.getUserid());
		vInfo.mCarFee.setCarNumber(mCar.getPrefixname() + mCar.getPlatenumber());
		// The date is stored with "-" separators: "yyyy.MM.dd" becomes "yyyy-MM-dd".
		vInfo.mCarFee.setConsumedate(changeDate(expenseDate));
		vInfo.mCarFee.setConsumefee(Long.parseLong(fee));
		vInfo.mCarFee.setConsumetype(type);
		vInfo.mCarFee.setCreatetime(TimeUtil.getServerTime());
		vInfo.mCarFee.setIsvalid("Y");
		vInfo.mCarFee.setLastuptime(0);
		vInfo.mCarFee.setSyncFlag("Y");
		// isadd is "N" only when an existing id is edited by a user whose id is non-zero; new
		// records and user id 0 both get "Y".
		if(id.equals("") || getUser_2().getUserid() == 0) {
			vInfo.mCarFee.setIsadd("Y");
		} else {
			vInfo.mCarFee.setIsadd("N");
		}
		return vInfo;
	}
	
	
	@Override
    protected CarExpensePresenter createPresenter() {
        return new CarExpensePresenter(this);
    }
	// v 需要添加动画的View
    private void setAnim(final View v, int[] start_location) {
        // Each call adds a new full-window transparent layer to the decor view to hold the flying
        // icon.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
        iv_expense_icon.getLocationInWindow(end_location);// 将费用图标的位置作为动画结束的位置

        // 计算位移
        int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
                0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
                endY);
        // Linear X motion with accelerating Y motion bends the path into a curve.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画次数
        translateAnimationX.setFillAfter(true);

        // With false, each child keeps its own interpolator, while the set's 800 ms duration
        // applies to both.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                // Guards the array index before the header shows the chosen category.
                if(pressIndex < mItemAdapter.img_view.length) {
                   iv_expense_icon.setBackgroundResource(mItemAdapter.img_view[pressIndex]);
                   tv_expense_name.setText(mItemAdapter.img_text[pressIndex]);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        // The layer is attached to the decor view, so the icon can fly over all content views.
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 设置动画View在动画层中的起始位置
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
            int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The layer fills the window from its origin, so window coordinates work directly as
        // margins.
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
    private void setViewPager() {
        mViewPager.setAdapter(adapter);
        // Page 498 leaves room to swipe many months either way; mCurrentIndex starts at the same
        // value.
        mViewPager.setCurrentItem(498);
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Direction must be measured first, because updateCalendarView reads it and then
                // resets it.
                measureDirection(position);
            	updateCalendarView(position);
            }

        });
    }
	@Override
	public void onTVRight(View v) {
		// The right title button switches to the calendar and resets the amount to "0".
		ll_number_layout.setVisibility(View.GONE);
		ll_calendar_layout.setVisibility(View.VISIBLE);
		mCount = "0";
		setExpense(mCount);
	}
	@Override
	public void clickDate(CustomDate date) {
		//切换输入布局
		ll_number_layout.setVisibility(View.VISIBLE);
		ll_calendar_layout.setVisibility(View.GONE);
		// onConfirm later takes the first seven characters of this string as the year-month.
		expenseDate = date.toString();
		setTitle(expenseDate);
	}


	@Override
	public void changeDate(CustomDate date) {
		// 切换年份月份显示
	    if(monthText != null) {
	      month = date.month;
	      year = date.year;
	      monthText.setText((month<10?"0"+month:month) + "月" + year);
	    }
		
	}

	@Override
	public void onClick(View v) {
		// 上月/下月
		switch (v.getId()) {
		case R.id.btnPreMonth:
			// Changing the page fires onPageSelected, which slides the matching card.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			break;
		case R.id.btnNextMonth:
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			break;
		}
	}
	
	private void measureDirection(int position) {
		// An unchanged position keeps the current direction, which is NO_SILDE after each update.
		if (position > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (position < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;

		}
		mCurrentIndex = position;
	}

	private void updateCalendarView(int position) {
		mShowViews = adapter.getAllItems();
		if (mDirection == SildeDirection.RIGHT ) {
			// E.g. a move from 498 to 499 makes card 499 % 3 = 1 slide right.
			mShowViews[position% mShowViews.length].rightSlide();

		} else if (mDirection == SildeDirection.LEFT ) {
			mShowViews[position% mShowViews.length].leftSlide();
		}
		mDirection = SildeDirection.NO_SILDE;
	}

	@Override
	public void onComplete(int taskid) {
		
	}
	//转换日期的格式,将"."替换为"-"
	private String changeDate(String date) {
        // Replaces every "." with "-"; this overload is separate from the CustomDate callback.
        String vDate;
        vDate = date.replace(".", "-");
		return vDate;
	}
	@Override
	public void showExpenseInfo() {
		
	}
}
