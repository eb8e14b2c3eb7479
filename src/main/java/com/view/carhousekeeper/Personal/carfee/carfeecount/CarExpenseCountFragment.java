/*
 * Builds one month's expense summary page for the default car. The month label arrives as the DATE
 * argument. On attach it becomes a first-of-month date, the per-category totals for that car and
 * month are loaded into feeMap, and their sum becomes mCount. onCreateView shows the sum and gives
 * the map to an ExpenseCountGridAdapter. The map is passed to the adapter again each time the page
 * becomes visible in the pager.
 */
package com.view.carhousekeeper.Personal.carfee.carfeecount;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.engine.bean.home.Car;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.base.BaseFragment;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.dao.UserCarFeeInfoDao;
import com.drarono.carhousekeeper.R;

import java.util.HashMap;
import java.util.Map;

public class CarExpenseCountFragment extends BaseFragment {


    private GridView mItemGridView;
    private TextView tv_expense;
    private String mUserCarID;
    private Car mCar;
    private ExpenseCountGridAdapter mAdapter;
    private Context mContext;
    private UserCarFeeInfoDao mCarFeeDao;
    private Map<String, Long> feeMap;
    private String mDate;
    private long mCount;
    private CarPresenter mCarPresenter;
    private String mYearMonth;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Data is loaded at attach time, before onCreateView, so the arguments must already be
        // set, as the activity does before adding the page.
        initData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After setData the adapter holds the same map instance as feeMap, so its clear also
        // empties this map.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        if (feeMap != null) {
            feeMap.clear();
            feeMap = null;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-applies the month's data when the pager shows this page, which redraws the grid.
        if (isVisibleToUser) {
            if (mAdapter != null) {
                mAdapter.setData(feeMap);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_expense_collect, null);
        tv_expense = (TextView) view.findViewById(R.id.tv_expense);
        mItemGridView = (GridView) view.findViewById(R.id.gv_expense_item);
        mItemGridView.setAdapter(mAdapter);
        tv_expense.setText("￥" + mCount);
        // Passes the loaded map to the grid, which sums it again for its own total.
        mAdapter.setData(feeMap);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mItemGridView = null;
    }

    @Override
    protected void initData() {
        mCarPresenter = new CarPresenter(mContext);
        mCar = mCarPresenter.getDefalut(getUser().getUserid());
        // Stays empty when the user has no default car, and the query then runs with that empty
        // id.
        mUserCarID = "";
        if (mCar != null) {
            mUserCarID = mCar.getUsercarid() + "";
        }
        mAdapter = new ExpenseCountGridAdapter(mContext);
        mCarFeeDao = new UserCarFeeInfoDao(mContext);
        feeMap = new HashMap<>();
        mYearMonth = (String) getArguments().get(CarExpenseCountActivity.DATE);
        // Turns a label such as "Y.03" into "Y-03-01", the first day of that month, for the query.
        mDate = mYearMonth.replace(".", "-") + "-01";
        feeMap = mCarFeeDao.queryFeeDetailByUserCarIDAndDate(mUserCarID, mDate);
        mCount = 0;
        // Adds every category amount into the page total shown in tv_expense.
        for (Map.Entry<String, Long> entity : feeMap.entrySet()) {
            long value = entity.getValue();
            mCount = mCount + value;
        }
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void clear() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

}
