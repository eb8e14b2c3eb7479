/*
 * Shows a car's expenses as swipeable monthly pages, one tab per month. onCreate reads the month
 * to open from the intent and loads the user's default car. It then builds a "yyyy.MM" label for
 * every month from now back to the car's earliest fee record. Each label becomes a
 * CarExpenseCountFragment held in MyPagerAdapter and receives its month under the DATE key. The
 * pager opens on the tab whose label equals the requested month. TabLayout and ViewPager each
 * listen to the other, so swipes and tab taps stay in step.
 */
package com.view.carhousekeeper.Personal.carfee.carfeecount;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.engine.bean.home.Car;
import com.view.carhousekeeper.Personal.carfee.carfeelist.CarExpenseListFragment;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.dao.UserCarFeeInfoDao;
import com.view.utils.IntentUtils;
import com.view.utils.calendarView.CalendarDateUtil;
import com.drarono.carhousekeeper.R;

import java.util.ArrayList;
import java.util.List;

public class CarExpenseCountActivity extends BaseActivity {

    private ViewPager mViewPager;

    private TabLayout mTableLayout;
    private int index;
    private String curYearMonth;

    /**
     * Bundle key under which each page fragment receives its "yyyy.MM" label.
     */
    public static String DATE = "Date";
    /**
     * Month labels, newest first; position i is both the tab title and the page index.
     */
    private List<String> mList;
    private Car mCar;
    private CarPresenter mCarPresenter;

    private UserCarFeeInfoDao mCarFeeDao;
    private MyPagerAdapter mAdapter;

    @Override
    protected void onDestroy() {
        // Releases the pager's views, the label list and the adapter's pages before the base class
        // finishes tearing down the activity.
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
            mAdapter.clear();
            mAdapter = null;
        }
        if (mCarFeeDao != null) {
            mCarFeeDao = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_collect);

        // Read before initViewData, because getIndex compares it against the built labels to
        // choose the opening tab.
        curYearMonth = IntentUtils.getStringExtra(getIntent(), CarExpenseListFragment.YEARMONTH);
        initData();
        // initView must run before initViewData, since setupViewPager uses the pager, tab layout
        // and adapter created there.
        initView();
        initViewData();
    }

    @Override
    protected void initData() {
        mCarFeeDao = new UserCarFeeInfoDao(this);
        mCarPresenter = new CarPresenter(this);
        // Loads the default car for the logged-in user id; if there is none, mCar stays null and
        // no months are listed.
        if (getUser_2().getUserid() != 0) {
            mCar = mCarPresenter.getDefalut(getUser_2().getUserid());
        }else{
            mCar = mCarPresenter.getDefalut(0);
        }
        mList = new ArrayList<>();
    }

    /**
     * Returns the position of curYearMonth in mList, or 0 when the list is empty or nothing
     * matches; with duplicate labels the last match wins.
     */
    private int getIndex() {
        int index = 0;
        if (mList == null || mList.size() == 0) {
            return index;
        } else {
            for (int i = 0; i < mList.size(); i++) {
                if (curYearMonth.equals(mList.get(i))) {
                    index = i;
                }
            }
            return index;
        }
    }

    @Override
    protected void initView() {
        if (mCar != null) {
            setTitle(mCar.getCarfullname());
        } else {
            setTitle("车款");
        }
        mTableLayout = (TabLayout) this.findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // Moves the tab indicator when the user swipes; onTabSelseted does the reverse for tab
        // taps.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTableLayout));
        mTableLayout.setOnTabSelectedListener(onTabSelseted);
    }

    private void initViewData() {
        // Order matters: labels must exist before the index lookup, and both must be ready before
        // the pages are created.
        getExpenseDateList(mList);
        index = getIndex();
        setupViewPager(mViewPager);
    }

    private void setupViewPager(ViewPager mViewPager) {
        // One page per label; each fragment reads its month from the DATE argument when it
        // attaches.
        for (int i = 0; i < mList.size(); i++) {
            Fragment fragment = new CarExpenseCountFragment();
            Bundle bl = new Bundle();
            bl.putString(DATE, mList.get(i));
            fragment.setArguments(bl);
            mAdapter.addFragment(fragment, mList.get(i));
        }
        mViewPager.setAdapter(mAdapter);
        // Tabs are built from the adapter's page titles, so this call must follow setAdapter.
        mTableLayout.setTabsFromPagerAdapter(mAdapter);
        // Jumps to the requested month; index 0 is the current month.
        mViewPager.setCurrentItem(index);
    }

    TabLayout.OnTabSelectedListener onTabSelseted = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabUnselected(TabLayout.Tab arg0) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Scrolls with animation to the tapped tab's page.
            mViewPager.setCurrentItem(tab.getPosition(), true);
        }

        @Override
        public void onTabReselected(TabLayout.Tab arg0) {

        }
    };

    /**
     * Keeps pages and titles in two parallel lists that addFragment always grows together, so
     * position i in one matches position i in the other.
     */
    static class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments = new ArrayList<Fragment>();
        private List<String> mFragmentTitles = new ArrayList<String>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        /**
         * Empties and drops both lists; it is called from onDestroy, and the adapter is not used
         * after that.
         */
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
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

    }

    // Fills the list with "yyyy.MM" labels, from the current month back to the month of the first fee record
    private void getExpenseDateList(List<String> mList) {
        if (mCar != null) {
            // Earliest fee date for this car; an empty string means the car has no records, which
            // leaves the list empty.
            String creatDate=mCarFeeDao.queryFirstDateByCarID(mCar.getUsercarid()+"");
            if(!"".equals(creatDate)){
                int curyear = CalendarDateUtil.getYear();
                int curmonth = CalendarDateUtil.getMonth();
                // Expects the date to begin with "yyyy-MM": the year comes from characters 0 to 3
                // and the month from characters 5 to 6.
                int startyear = Integer.parseInt(creatDate.substring(0, 4));
                int startmonth = Integer.parseInt(creatDate.substring(5, 7));
                // Counts months inclusively from start to now: a start in month 11 of last year
                // with current month 3 gives 12 + (3 - 11 + 1) = 5.
                int count=(curyear-startyear)*12+(curmonth-startmonth+1);
                for (int i = 0; i < count; i++) {
                    String yearmonth;
                    // While still within the current year, the month is simply curmonth - i,
                    // zero-padded to two digits.
                    if (((curmonth - i) > 0)) {
                        yearmonth = curyear + "." + ((curmonth - i)<10 ? "0"+(curmonth - i) : (curmonth- i));
                    } else {
                        // Past January, the code steps back whole years and wraps the month: with
                        // curmonth 3, i = 3 gives last year and month 12 - ((0 + 12) % 12) = 12,
                        // and i = 4 gives month 11, so the labels run 03, 02, 01, then last year's
                        // 12 and 11.
                        yearmonth = (curyear - (((i - curmonth) / 12) + 1)) + "."
                                + (12 - (((i - curmonth + 12) % 12)) < 10 ? ("0" + (12 - ((i - curmonth + 12) % 12)))
                                : (12 - ((i - curmonth + 12) % 12)));
                    }
                    mList.add(yearmonth);
                }
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

}
