/*
 * Adds a pull-down refresh header and a load-more footer to ListView, both reporting to one
 * OnRefreshListener. Touch events move the header through the done, pull, release and refreshing
 * states by changing its height. Releasing past the full header height calls onHeadRefresh, and
 * the caller ends the refresh with onRefreshHeadComplete. The footer starts loading when tapped or
 * when scrolling stops at the end; it calls onFootRefresh and stays in the loading state until
 * onRefreshFootComplete or setRefreshFoot(false). No footer load can start while a head refresh is
 * running.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 可下拉刷新、滑到底部加载更多的ListView。
 * 列表的第一个头部视图是下拉刷新区，所以数据的第一行在position 1。
 */
public class ExpandListView extends android.widget.ListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * 刷新、加载更多、滚动和点击的回调
	 */
	public interface OnRefreshListener {
		/**
		 * Called once each time a refresh starts, either from a release past the threshold or from
		 * toFreshHead.
		 */
		void onHeadRefresh();

		/**
		 * Called when a footer load starts; the footer keeps showing its loading text until
		 * onRefreshFootComplete.
		 */
		void onFootRefresh();

		void onScrollListener(int firstitem, int visibleitem, int totalitem);

		void onItemClickListener(View v, int position);
	}

	/**
	 * DONE is collapsed, PULL and RELEASE follow the finger, and REFRESHING holds the header open
	 * at full height.
	 */
	private static final int HEAD_DONE = 0;
	private static final int HEAD_PULL = 1;
	private static final int HEAD_RELEASE = 2;
	private static final int HEAD_REFRESHING = 3;
	/** 手指移动距离和下拉高度的比例 */
	private static final int RATIO = 2;

	private OnRefreshListener mListener;
	private boolean mHeadEnabled;
	private boolean mFootEnabled;
	/** 还有更多数据可加载 */
	private boolean mCanRefreshFoot = true;
	/**
	 * True from startFootRefresh until onRefreshFootComplete or setRefreshFoot(false); it blocks
	 * repeated loads.
	 */
	private boolean mFootLoading;

	private LinearLayout mHeadView;
	private TextView mHeadText;
	private ProgressBar mHeadProgress;
	/**
	 * Full header height of 56dp: a pull reaching it switches to RELEASE, and refreshing holds the
	 * header at this height.
	 */
	private int mHeadContentHeight;
	private int mHeadState = HEAD_DONE;
	/**
	 * Y position where the current pull began, or -1 while no pull is being tracked.
	 */
	private float mStartY = -1;

	private LinearLayout mFootView;
	private TextView mFootText;
	private ProgressBar mFootProgress;

	public ExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeadContentHeight = dip(56);

		mHeadView = new LinearLayout(context);
		mHeadView.setGravity(Gravity.CENTER);
		mHeadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeadView.addView(mHeadProgress);
		mHeadText = new TextView(context);
		mHeadText.setPadding(dip(8), 0, 0, 0);
		mHeadView.addView(mHeadText);
		// The header starts at height 0, so it takes no space until pulled.
		mHeadView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added in the constructor, so it comes before any header a caller adds later, and it is
		// not selectable.
		addHeaderView(mHeadView, null, false);
		setHeadState(HEAD_DONE);

		mFootView = new LinearLayout(context);
		mFootView.setGravity(Gravity.CENTER);
		mFootView.setMinimumHeight(dip(48));
		mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFootView.addView(mFootProgress);
		mFootText = new TextView(context);
		mFootText.setPadding(dip(8), 0, 0, 0);
		mFootView.addView(mFootText);
		mFootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the footer runs the same checks as scrolling to the end.
				startFootRefresh();
			}
		});
		addFooterView(mFootView, null, false);
		updateFootView();

		// Set through super so the list listens to its own scrolls; a later setOnScrollListener
		// call from outside replaces this listener.
		super.setOnScrollListener(this);
	}

	private int dip(int value) {
		// Converts dp to pixels, truncating: 56dp at density 2.0 gives 112.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * 设置回调，以及是否允许下拉刷新和加载更多。行点击也交给回调，除非另外设置了OnItemClickListener。
	 */
	public void setonRefreshListener(OnRefreshListener listener, boolean headEnabled, boolean footEnabled) {
		mListener = listener;
		mHeadEnabled = headEnabled;
		mFootEnabled = footEnabled;
		setOnItemClickListener(this);
	}

	/**
	 * 显示刷新状态并开始下拉刷新
	 */
	public void toFreshHead() {
		// When a refresh is already running, the listener is not called again.
		if (mHeadState == HEAD_REFRESHING) {
			return;
		}
		// Scrolls to the header so the refreshing state can be seen.
		setSelection(0);
		setHeadState(HEAD_REFRESHING);
		if (mListener != null) {
			mListener.onHeadRefresh();
		}
	}

	public void onRefreshHeadComplete() {
		setHeadState(HEAD_DONE);
	}

	public void onRefreshFootComplete() {
		// The footer text switches from loading back to the more or no-more text, depending on
		// mCanRefreshFoot.
		mFootLoading = false;
		updateFootView();
	}

	public void setFootViewVisibility(int visibility) {
		mFootView.setVisibility(visibility);
		int count = mFootView.getChildCount();
		for (int i = 0; i < count; i++) {
			mFootView.getChildAt(i).setVisibility(visibility);
		}
		if (visibility == View.VISIBLE) {
			// updateFootView does nothing while the footer is hidden, so the text is brought up to
			// date when it becomes visible.
			updateFootView();
		}
	}

	/**
	 * 设置是否还能加载更多
	 */
	public void setRefreshFoot(boolean canRefresh) {
		mCanRefreshFoot = canRefresh;
		if (!canRefresh) {
			// When there is no more data, any load in progress is also ended, so its completion
			// call is not needed.
			mFootLoading = false;
		}
		updateFootView();
	}

	private void updateFootView() {
		// While the footer is hidden, its text and progress are left as they are until it is shown
		// again.
		if (mFootView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (mFootLoading) {
			mFootProgress.setVisibility(View.VISIBLE);
			mFootText.setText("正在加载...");
		} else {
			mFootProgress.setVisibility(View.GONE);
			mFootText.setText(mCanRefreshFoot ? "查看更多" : "没有更多了");
		}
	}

	private void startFootRefresh() {
		// Loads only if loading is enabled, more data remains, no load is running, no head refresh
		// is running and the footer is visible.
		if (!mFootEnabled || !mCanRefreshFoot || mFootLoading || mHeadState == HEAD_REFRESHING
				|| mFootView.getVisibility() != View.VISIBLE) {
			return;
		}
		mFootLoading = true;
		updateFootView();
		if (mListener != null) {
			mListener.onFootRefresh();
		}
	}

	private void setHeadState(int state) {
		mHeadState = state;
		switch (state) {
		case HEAD_DONE:
			// DONE collapses the header; PULL and RELEASE keep the height the touch handler has
			// just set.
			setHeadHeight(0);
			mHeadProgress.setVisibility(View.GONE);
			mHeadText.setText("下拉刷新");
			break;
		case HEAD_PULL:
			mHeadProgress.setVisibility(View.GONE);
			mHeadText.setText("下拉刷新");
			break;
		case HEAD_RELEASE:
			mHeadProgress.setVisibility(View.GONE);
			mHeadText.setText("松开刷新");
			break;
		case HEAD_REFRESHING:
			// Refreshing fixes the header at full height, however far it was pulled.
			setHeadHeight(mHeadContentHeight);
			mHeadProgress.setVisibility(View.VISIBLE);
			mHeadText.setText("正在刷新...");
			break;
		}
	}

	private void setHeadHeight(int height) {
		android.view.ViewGroup.LayoutParams lp = mHeadView.getLayoutParams();
		lp.height = height;
		// ListView 对高度0的行按内容测量，所以收起时把文字也藏起来
		mHeadText.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		// Setting the params again is what requests a layout with the new height.
		mHeadView.setLayoutParams(lp);
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		// At the top when the first adapter position is shown and its top has not scrolled above
		// the padding; an empty list counts as at the top.
		return first == null || first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pull handling is off while refreshing or when head refresh is disabled; the events still
		// reach the ListView.
		if (mHeadEnabled && mHeadState != HEAD_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture that starts below the top gets -1, and it can still begin a pull on
				// MOVE once the list reaches the top.
				mStartY = isAtTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && isAtTop()) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// The finger distance is halved: a 150px drag gives a 75px header, and with a
					// 112px full height a 224px drag reaches RELEASE.
					int pull = (int) ((ev.getY() - mStartY) / RATIO);
					if (pull > 0) {
						setHeadHeight(pull);
						setHeadState(pull >= mHeadContentHeight ? HEAD_RELEASE : HEAD_PULL);
						// Keeps the header in view and returns true, so the ListView does not
						// scroll during the pull.
						setSelection(0);
						return true;
					} else if (mHeadState != HEAD_DONE) {
						// Dragging back above the start point collapses the header.
						setHeadState(HEAD_DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release past the threshold starts a refresh; a shorter pull collapses the
				// header.
				mStartY = -1;
				if (mHeadState == HEAD_RELEASE) {
					toFreshHead();
				} else if (mHeadState == HEAD_PULL) {
					setHeadState(HEAD_DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A last visible position of getCount() - 1 means the footer row is on screen; the count check
	 * asks for at least one data row besides the headers and footers, so with only this list's own
	 * two rows getCount must be above 2.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户滑到底部、尾部露出来时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startFootRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListener != null) {
			// Forwards every scroll with positions that count the header row.
			mListener.onScrollListener(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			mListener.onItemClickListener(view, position);
		}
	}
}
