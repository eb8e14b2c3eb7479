package com.view.utils.swipingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open a menu of buttons when swiped to the left. The menu is made per row
 * by the SwipeMenuCreator; a tap on a button reaches the OnMenuItemClickListener. One row is open
 * at a time, and a tap elsewhere closes it.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;
	/** A tap that only closed the open row; the rest of the gesture is swallowed. */
	private static final int TOUCH_CLOSING = 3;

	private final int mTouchSlop;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	private int mTouchState = TOUCH_NONE;
	private float mDownX;
	private float mDownY;
	private int mDownOffset;
	private int mTouchPosition = INVALID_POSITION;
	private SwipeMenuLayout mTouchView;
	private SwipeMenuLayout mOpenView;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	SwipeMenuCreator getMenuCreator() {
		return mMenuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	void onMenuItemClick(int position, SwipeMenu menu, int index) {
		if (mOnMenuItemClickListener != null)
			mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
	}

	/**
	 * Closes the menu of the row shown as child number index (an adapter position minus the first
	 * visible position).
	 */
	public void closeMenu(int index) {
		View child = getChildAt(index);
		if (child instanceof SwipeMenuLayout) {
			((SwipeMenuLayout) child).smoothClose();
			if (mOpenView == child)
				mOpenView = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (onDown(ev))
					return true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTouchState == TOUCH_NONE && checkSwipe(ev, false))
					return true;
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Recorded in onInterceptTouchEvent already.
				if (mTouchState == TOUCH_CLOSING)
					return true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTouchState == TOUCH_CLOSING)
					return true;
				if (mTouchState == TOUCH_NONE)
					checkSwipe(ev, true);
				if (mTouchState == TOUCH_SWIPE) {
					mTouchView.swipe(mDownOffset + (int) (mDownX - ev.getX()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTouchState == TOUCH_CLOSING) {
					mTouchState = TOUCH_NONE;
					return true;
				}
				if (mTouchState == TOUCH_SWIPE) {
					mTouchState = TOUCH_NONE;
					if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
						mTouchView.smoothOpen();
						mOpenView = mTouchView;
					} else {
						mTouchView.smoothClose();
						if (mOpenView == mTouchView)
							mOpenView = null;
					}
					if (mOnSwipeListener != null)
						mOnSwipeListener.onSwipeEnd(mTouchPosition);
					return true;
				}
				mTouchState = TOUCH_NONE;
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Starts a gesture. Returns true when the touch only closes another open row (or the open
	 * row's content), so the gesture is taken away from the rows.
	 */
	private boolean onDown(MotionEvent ev) {
		mTouchState = TOUCH_NONE;
		mDownX = ev.getX();
		mDownY = ev.getY();
		mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
		View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
		mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
		mDownOffset = mTouchView != null ? mTouchView.getOffset() : 0;
		if (mOpenView != null && mOpenView.isOpen()) {
			boolean onOpenMenu = mOpenView == mTouchView
					&& mDownX >= mTouchView.getWidth() - mTouchView.getMenuWidth();
			if (!onOpenMenu) {
				mOpenView.smoothClose();
				mOpenView = null;
				mTouchState = TOUCH_CLOSING;
				return true;
			}
		}
		return false;
	}

	/**
	 * A sideways move past the touch slop on a row with a menu starts a swipe; a vertical one
	 * leaves the gesture to the list.
	 */
	private boolean checkSwipe(MotionEvent ev, boolean listHasGesture) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (dx > mTouchSlop && dx > dy && mTouchView != null && mTouchView.hasMenu()) {
			mTouchState = TOUCH_SWIPE;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			if (listHasGesture) {
				// The list saw the start of the gesture: cancel its press and long-press.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mOnSwipeListener != null)
				mOnSwipeListener.onSwipeStart(mTouchPosition);
			return true;
		}
		if (dy > mTouchSlop) {
			mTouchState = TOUCH_SCROLL;
		}
		return false;
	}
}
