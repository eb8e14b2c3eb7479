/*
 * Lays out two children: the header added by setHeaderView, and a content view found as the first
 * other child. dispatchTouchEvent decides when a downward drag becomes a pull and moves both
 * children by translationY through setOffset. On release, onRelease either enters the refreshing
 * status and calls the handler, or animates back. mStatus goes from idle to pulling to refreshing
 * to complete and back to idle, and each change goes through setStatus so subclasses hear it in
 * onStatusChanged.
 */
package com.view.in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh frame: holds a header (set by a subclass) above one content view. Pulling down
 * while the handler allows it moves both down at half the finger's speed; releasing past the
 * header's height starts a refresh (the handler's onRefreshBegin) and keeps the header shown until
 * refreshComplete(); releasing earlier springs back.
 */
public class PtrFrameLayout extends ViewGroup {
	protected static final int STATUS_IDLE = 0;
	protected static final int STATUS_PULLING = 1;
	protected static final int STATUS_REFRESHING = 2;
	protected static final int STATUS_COMPLETE = 3;

	/**
	 * Half of the finger's movement becomes offset; for example, a 40 px move adds 20 px.
	 */
	private static final float RESISTANCE = 0.5f;
	private static final int SCROLL_BACK_MS = 250;

	private View mHeaderView;
	private View mContentView;
	private PtrHandler mPtrHandler;
	private int mStatus = STATUS_IDLE;
	/**
	 * Current downward shift of the header and content in pixels, never below 0.
	 */
	private int mOffset;
	private final int mTouchSlop;
	/**
	 * 60 dp, used as the refresh height while the header has no measured height.
	 */
	private final int mDefaultRefreshHeight;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	/**
	 * True once a move has been claimed as a pull; reset on each down and on release.
	 */
	private boolean mPulling;
	private ValueAnimator mAnimator;

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDefaultRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setPtrHandler(PtrHandler handler) {
		mPtrHandler = handler;
	}

	/** Puts the header view in place, above the content. */
	protected void setHeaderView(View header) {
		// Replacing the header removes the old one, so getContentView cannot mistake it for
		// content.
		if (mHeaderView != null)
			removeView(mHeaderView);
		mHeaderView = header;
		addView(header);
	}

	public View getContentView() {
		// The cached content view is looked up again if it has left this frame. The first child
		// that is not the header is taken, so any further children are ignored.
		if (mContentView == null || mContentView.getParent() != this) {
			mContentView = null;
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) != mHeaderView) {
					mContentView = getChildAt(i);
					break;
				}
			}
		}
		return mContentView;
	}

	public boolean isRefreshing() {
		return mStatus == STATUS_REFRESHING;
	}

	/**
	 * Ends a refresh: the header springs back.
	 */
	public void refreshComplete() {
		// Ignored unless a refresh is running, so repeated or early calls do nothing.
		if (mStatus != STATUS_REFRESHING)
			return;
		setStatus(STATUS_COMPLETE);
		scrollTo(0, new Runnable() {
			@Override
			public void run() {
				setStatus(STATUS_IDLE);
			}
		});
	}

	/**
	 * Hears status changes; overReleaseLine tells whether letting go now would refresh.
	 */
	protected void onStatusChanged(int status, boolean overReleaseLine) {
	}

	private void setStatus(int status) {
		mStatus = status;
		// overReleaseLine comes from the current offset; for example, with a 96 px header, an
		// offset of 100 gives true.
		onStatusChanged(status, mOffset >= getRefreshHeight());
	}

	private int getRefreshHeight() {
		int h = mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0;
		// A header that is unmeasured or has zero height falls back to the default height.
		return h > 0 ? h : mDefaultRefreshHeight;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the frame is disabled or has no handler, touches pass through unchanged.
		if (!isEnabled() || mPtrHandler == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = mLastY = ev.getY();
				mPulling = false;
				// The down event is still passed to the children so taps and scrolling keep
				// working, and returning true makes sure the following moves come through here.
				super.dispatchTouchEvent(ev);
				return true;
			case MotionEvent.ACTION_MOVE: {
				float y = ev.getY();
				float dy = y - mLastY;
				mLastY = y;
				// No pull starts during a refresh or its spring-back; those moves go on to the
				// content.
				if (mStatus == STATUS_REFRESHING || mStatus == STATUS_COMPLETE) {
					break;
				}
				if (!mPulling) {
					float totalY = y - mDownY;
					float totalX = Math.abs(ev.getX() - mDownX);
					// A pull needs the downward distance to pass the touch slop and to exceed the
					// sideways distance, and the handler must allow it. For example, with a slop
					// of 16, a move of 20 down and 5 across starts a pull.
					if (totalY > mTouchSlop && totalY > totalX
							&& mPtrHandler.checkCanDoRefresh(this, getContentView(), mHeaderView)) {
						mPulling = true;
						// Any running spring-back is stopped, so the finger takes over from the
						// current offset.
						cancelAnimation();
						setStatus(STATUS_PULLING);
						// The children get a cancel, so a press or scroll they had started ends
						// instead of going on under the pull.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
						// Keeps an enclosing scrolling parent from taking over the gesture.
						if (getParent() != null)
							getParent().requestDisallowInterceptTouchEvent(true);
					}
					break;
				}
				// The status is sent again only when the offset crosses the refresh height, so the
				// header text changes once per crossing.
				boolean wasOver = mOffset >= getRefreshHeight();
				setOffset(mOffset + (int) (dy * RESISTANCE));
				if (wasOver != (mOffset >= getRefreshHeight()))
					setStatus(STATUS_PULLING);
				// Moves during a pull are consumed and never reach the content.
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancel ends a pull the same way as lifting the finger.
				if (mPulling) {
					mPulling = false;
					onRelease();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void onRelease() {
		if (mOffset >= getRefreshHeight()) {
			setStatus(STATUS_REFRESHING);
			// While refreshing, the header settles at exactly the refresh height. onRefreshBegin
			// is called as the animation starts, not after it ends.
			scrollTo(getRefreshHeight(), null);
			mPtrHandler.onRefreshBegin(this);
		} else {
			scrollTo(0, new Runnable() {
				@Override
				public void run() {
					setStatus(STATUS_IDLE);
				}
			});
		}
	}

	private void scrollTo(int target, final Runnable end) {
		cancelAnimation();
		// When the offset is already at the target, the end action runs at once with no animation.
		if (mOffset == target) {
			if (end != null)
				end.run();
			return;
		}
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(SCROLL_BACK_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// Cancelling a ValueAnimator also calls onAnimationEnd. This flag keeps a cancelled
			// run from firing its end action, such as the idle status after refreshComplete when a
			// new pull interrupts it.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled && end != null)
					end.run();
			}
		});
		mAnimator.start();
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			ValueAnimator a = mAnimator;
			mAnimator = null;
			a.cancel();
		}
	}

	private void setOffset(int offset) {
		// Clamped at 0, so pushing back up past the start cannot move the views above their layout
		// position.
		mOffset = Math.max(0, offset);
		// Moving by translation rather than layout means no relayout happens on each move.
		if (mHeaderView != null)
			mHeaderView.setTranslationY(mOffset);
		View content = getContentView();
		if (content != null)
			content.setTranslationY(mOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		if (mHeaderView != null) {
			// The header gets exactly the inner width and whatever height it needs, and that
			// height becomes the refresh height.
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		View content = getContentView();
		int contentHeight = 0;
		if (content != null) {
			measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
			contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		}
		// The frame's own height comes from the content alone; the header is not counted in it.
		int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (mHeaderView != null) {
			int h = mHeaderView.getMeasuredHeight();
			// The header's bottom edge meets the top padding, so it sits above the content until
			// mOffset moves it down.
			mHeaderView.layout(left, top - h, left + mHeaderView.getMeasuredWidth(), top);
		}
		View content = getContentView();
		if (content != null) {
			MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin;
			content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Children must carry margins, because onMeasure and onLayout cast their params to
		// MarginLayoutParams.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
