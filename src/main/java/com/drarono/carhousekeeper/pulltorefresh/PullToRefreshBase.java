package com.drarono.carhousekeeper.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view (the refreshable view) and lets the user pull it past its start or
 * end to ask for a refresh. The loading strips show the state; onRefreshComplete hides them.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Which directions may be pulled.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Called for a pull in either direction.
	 */
	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Called separately for a pull from the start (down) and from the end (up).
	 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/** Finger distance per pixel of strip shown. */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private boolean mLayoutsAdded;

	private Mode mMode = Mode.PULL_FROM_START;
	private int mState = STATE_RESET;
	/** True while the current pull or refresh started from the end. */
	private boolean mPullingFromEnd;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private final int mTouchSlop;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;

	private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mHeaderLayout.setPullLabel(pullLabel);
			mFooterLayout.setPullLabel(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mHeaderLayout.setRefreshingLabel(refreshingLabel);
			mFooterLayout.setRefreshingLabel(refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mHeaderLayout.setReleaseLabel(releaseLabel);
			mFooterLayout.setReleaseLabel(releaseLabel);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mHeaderLayout.setTextTypeface(tf);
			mFooterLayout.setTextTypeface(tf);
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			mHeaderLayout.setLoadingDrawable(imageDrawable);
			mFooterLayout.setLoadingDrawable(imageDrawable);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mHeaderLayout.setLastUpdatedLabel(label);
			mFooterLayout.setLastUpdatedLabel(label);
		}
	};

	public PullToRefreshBase(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		// The layout's id belongs to this wrapper only.
		mRefreshableView.setId(View.NO_ID);

		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addLoadingLayouts(mHeaderLayout, mFooterLayout);
		mLayoutsAdded = true;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	/**
	 * Creates the view that scrolls and is refreshed.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its very start, so a downward pull begins a refresh.
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * True when the refreshable view shows its very end, so an upward pull begins a refresh.
	 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Puts the loading strips above and below the refreshable view. List views put them inside
	 * the list instead.
	 */
	protected void addLoadingLayouts(LoadingLayout header, LoadingLayout footer) {
		super.addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(footer, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * The frame that holds the refreshable view (and a list's empty view).
	 */
	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	/**
	 * Children given in a layout file go into the refreshable view when it can hold them.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mLayoutsAdded && mRefreshableView instanceof ViewGroup
				&& !(mRefreshableView instanceof android.widget.AdapterView)) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayoutProxy;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			if (mState != STATE_REFRESHING) {
				resetState();
			}
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/**
	 * Shows the refreshing state at the start without calling the listener.
	 */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Shows the refreshing state at the start without calling the listener. doScroll moves the
	 * refreshable view back to its start so the strip is seen.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (isRefreshing()) {
			return;
		}
		mPullingFromEnd = false;
		mState = STATE_REFRESHING;
		mHeaderLayout.refreshing();
		if (doScroll) {
			scrollRefreshableViewToStart();
		}
	}

	/**
	 * Ends the refresh and hides the loading strip.
	 */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			resetState();
		}
	}

	/**
	 * Moves the refreshable view to its start; used when refreshing is shown programmatically.
	 */
	protected void scrollRefreshableViewToStart() {
		mRefreshableView.scrollTo(0, 0);
	}

	private void resetState() {
		mState = STATE_RESET;
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	private boolean isReadyForPull() {
		return (mMode.permitsPullFromStart() && isReadyForPullStart())
				|| (mMode.permitsPullFromEnd() && isReadyForPullEnd());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mIsBeingDragged = false;
			mInitialMotionY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(event.getY());
			break;
		}
		return mIsBeingDragged;
	}

	/**
	 * Starts a drag once the finger has moved past the touch slop in a permitted direction.
	 */
	private void checkStartDrag(float y) {
		if (isReadyForPull()) {
			float diff = y - mInitialMotionY;
			if (diff > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				mInitialMotionY += mTouchSlop;
				mPullingFromEnd = false;
				mIsBeingDragged = true;
			} else if (diff < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				mInitialMotionY -= mTouchSlop;
				mPullingFromEnd = true;
				mIsBeingDragged = true;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mInitialMotionY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event.getY());
			}
			if (mIsBeingDragged) {
				pullEvent(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == STATE_RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					resetState();
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void pullEvent(float y) {
		int distance = Math.round((mPullingFromEnd ? mInitialMotionY - y : y - mInitialMotionY) / FRICTION);
		LoadingLayout layout = mPullingFromEnd ? mFooterLayout : mHeaderLayout;
		if (distance <= 0) {
			layout.setVisibleHeight(0);
			mState = STATE_RESET;
			return;
		}
		layout.setVisibleHeight(distance);
		if (distance >= layout.getContentHeight()) {
			if (mState != STATE_RELEASE_TO_REFRESH) {
				mState = STATE_RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			}
		} else if (mState != STATE_PULL_TO_REFRESH) {
			mState = STATE_PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	private void startRefreshing() {
		mState = STATE_REFRESHING;
		if (mPullingFromEnd) {
			mFooterLayout.refreshing();
		} else {
			mHeaderLayout.refreshing();
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullingFromEnd) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}
}
