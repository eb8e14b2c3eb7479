/*
 * Custom LinearLayout that inflates a pager of per-car pages together with a row of page-indicator
 * dots. setViewPagerViews supplies the pages and builds the AddCarInfoAdapter, and it must be
 * called before addAdapter or DeletePagerView, which reuse that adapter. The page-change listener
 * moves the focused dot and reports the selected page to the SelectPageViewListener. A touch
 * listener claims horizontal drags from the parent so that sideways swipes stay with the pager.
 */
package com.drarono.carhousekeeper.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.AddCarInfoAdapter;
import com.drarono.carhousekeeper.db.model.UserCarInfo;

import java.util.ArrayList;
import java.util.List;

public class AddCarInfoView extends LinearLayout {

	private View mMyView; // 加载布局
	private ViewPager myViewPager; // 每个用户 车辆信息管理
	private SelectPageViewListener mListener;
	private ViewGroup group;
	private ImageView[] imageViews;
	private ImageView imageView;
	private AddCarInfoAdapter mAdapter;
	
	int currentIndex;
	private List<View> views; // 左右滑动容器
	private float xDistance, yDistance, xLast, yLast;

	// Activity 传过来的用户车辆集合
	private ArrayList<UserCarInfo> mCarList = new ArrayList<UserCarInfo>();

	ArrayList<View> lists = new ArrayList<View>();
	Context mContext;

	public ArrayList<UserCarInfo> getmCarList() {
		return mCarList;
	}

	public void setmCarList(ArrayList<UserCarInfo> mCarList) {
		this.mCarList = mCarList;
	}
    
	/**
	 * This constructor inflates the layout and wires the listeners; the other constructor only
	 * stores the context and the listener.
	 */
	public AddCarInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(getContext());
		initEvent();


	}
	public AddCarInfoView(Context context, AttributeSet attrs,Activity ac
			,SelectPageViewListener mListener) {
		super(context, attrs);
		mContext = context;
		this.mListener = mListener;
	}

	private void initView(Context context) {
		mMyView = LayoutInflater.from(context).inflate(R.layout.view_add_car, null);
		myViewPager = (ViewPager) mMyView.findViewById(R.id.pagerview);
		group = (ViewGroup) mMyView.findViewById(R.id.viewGroup);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// 根据以下代码添加视图
		addView(mMyView, lp);

	}
	/**
	 * Rebuilds the indicator from scratch. A single page hides the row; otherwise it adds one
	 * 12x12 pixel dot per page with a 13-pixel right margin, the first drawn as focused. A size of
	 * 0 shows an empty row.
	 */
	public void addDots(int size){
		group.removeAllViews();
		if(size == 1){
			group.setVisibility(View.GONE);
		}else{
			group.setVisibility(View.VISIBLE);
			imageViews = new ImageView[size];
			for (int i = 0; i < size; i++) {
				LayoutParams params = new LayoutParams(12, 12);  
				params.setMargins(0, 0, 13, 0);  
			
			    imageView = new ImageView(getContext());
				imageView.setLayoutParams(params);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.dot_focused);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.dot_normal);
				}
				group.addView(imageViews[i]);
			}
		}
	}

	
	public SelectPageViewListener getmListener() {
		return mListener;
	}

	public void setmListener(SelectPageViewListener mListener) {
		this.mListener = mListener;
	}

	public void setViewPagerViews(final ArrayList<UserCarInfo> mCarList,Context context,
								  BaseActivity act,List<View> views,int index) {
		this.views=views;
		// The dots are rebuilt from the page count before the adapter is replaced and the pager
		// jumps to the given index.
		addDots(views.size());
		myViewPager.removeAllViews();
		mAdapter=new AddCarInfoAdapter(context,mCarList, act,views);
		this.mCarList=mCarList;
		myViewPager.setAdapter(mAdapter);
		myViewPager.setCurrentItem(index);
	}

	/**
	 * 刷新适配器
	 */
	public void addAdapter(){
		mAdapter.notifyDataSetChanged();
	}

	public void DeletePagerView(ArrayList<UserCarInfo> car,List<View> views,
                                Context context, Activity act) {
		// Only the size of views is used here; the pages shown come from whatever the existing
		// adapter holds when it is notified.
		addDots(views.size());
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 事件监听
	 */
	private void initEvent() {

		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// currentIndex is one-based, so selecting page 0 stores 1.
				currentIndex = arg0 + 1;
				// Sets the selected dot as focused and resets every other dot to normal. This
				// relies on imageViews having been built by addDots.
				for (int i = 0; i < imageViews.length; i++) {
                    imageViews[arg0].setBackgroundResource(R.drawable.dot_focused);
					mListener.setSeletPage(arg0);
					if (arg0 != i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.dot_normal);
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		myViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A down event resets the accumulated distances, so each gesture is measured
					// on its own.
					xDistance = yDistance = 0f;
					xLast = event.getX();
					yLast = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					final float curX = event.getX();
					final float curY = event.getY();
					// The distances add up the absolute steps. Once horizontal travel exceeds
					// vertical travel, for example 30 px across against 10 px down, the parent is
					// told not to intercept, so it won't take over the swipe.
					xDistance += Math.abs(curX - xLast);
					yDistance += Math.abs(curY - yLast);
					xLast = curX;
					yLast = curY;
					if (xDistance > yDistance) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					break;
				}
				// Returning false leaves the event to the pager's own handling.
				return false;
			}
		});
	}
}
