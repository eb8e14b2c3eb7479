/*
 * Holds the row's content view and a horizontal LinearLayout of menu buttons. onLayout puts the
 * content across the row and the buttons just past its right edge. mOffset, clamped to 0 to
 * mMenuWidth, translates both left together, so the menu slides in as the content slides out.
 * swipe follows the finger directly, while smoothOpen and smoothClose animate there. Each of them
 * first cancels any running animation, so only one source moves the offset at a time.
 */
package com.view.utils.swipingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of SwipeMenuListView: the adapter's row view with the menu buttons laid out just past its
 * right edge. Swiping moves both left by the offset, from 0 (closed) to the menu width (open).
 */
class SwipeMenuLayout extends ViewGroup {
	private static final int ANIMATION_MS = 200;

	private View mContentView;
	private final LinearLayout mMenuView;
	/**
	 * Kept so button clicks can pass the menu back to the list.
	 */
	private final SwipeMenu mMenu;
	/**
	 * Set by the adapter on every bind.
	 */
	private int mPosition;
	/**
	 * Pixels moved left: 0 is closed and mMenuWidth is open.
	 */
	private int mOffset;
	private int mMenuWidth;
	private ValueAnimator mAnimator;

	SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
		super(context);
		mMenu = menu;
		mMenuView = new LinearLayout(context);
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			ImageView button = new ImageView(context);
			button.setBackgroundDrawable(item.getBackground());
			button.setImageDrawable(item.getIcon());
			button.setScaleType(ImageView.ScaleType.CENTER);
			// The index is fixed per button, but mPosition is read at click time, so a reused row
			// reports its current position.
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(mPosition, mMenu, index);
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			// The sum of the item widths; two 90-pixel items give 180.
			mMenuWidth += item.getWidth();
		}
		setContentView(contentView);
		addView(mMenuView);
	}

	View getContentView() {
		return mContentView;
	}

	void setContentView(View contentView) {
		// The old content is removed before the new one goes in at index 0, so it stays behind the
		// menu in drawing order.
		if (mContentView != null)
			removeView(mContentView);
		mContentView = contentView;
		addView(contentView, 0);
		// Moves new content to the row's current offset so it lines up with the menu.
		applyOffset();
	}

	int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	boolean hasMenu() {
		return mMenuWidth > 0;
	}

	int getMenuWidth() {
		return mMenuWidth;
	}

	int getOffset() {
		return mOffset;
	}

	boolean isOpen() {
		// Only fully open counts; a row with no menu is never open.
		return mMenuWidth > 0 && mOffset >= mMenuWidth;
	}

	/** Moves the row to the offset, kept between closed and open. */
	void swipe(int offset) {
		// Stops a running animation from overwriting the finger position on its next frame.
		cancelAnimation();
		setOffset(offset);
	}

	void smoothOpen() {
		animateTo(mMenuWidth);
	}

	void smoothClose() {
		animateTo(0);
	}

	/** Closed at once, for a row reused at another position. */
	void reset() {
		cancelAnimation();
		setOffset(0);
	}

	private void animateTo(int target) {
		cancelAnimation();
		// No animator is started when the row is already at the target.
		if (mOffset == target)
			return;
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(ANIMATION_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame goes through setOffset, so animated values are clamped like swipes.
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void setOffset(int offset) {
		// With a 180-pixel menu, 250 becomes 180 and -20 becomes 0.
		mOffset = Math.max(0, Math.min(offset, mMenuWidth));
		applyOffset();
	}

	private void applyOffset() {
		if (mContentView != null)
			mContentView.setTranslationX(-mOffset);
		mMenuView.setTranslationX(-mOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = mContentView.getLayoutParams();
		// A fixed height in the content's layout params is used exactly; otherwise the parent's
		// height spec is passed on.
		int contentHeightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: heightMeasureSpec;
		mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
		int height = mContentView.getMeasuredHeight();
		// The menu gets exactly the content's height, so MATCH_PARENT buttons fill the row.
		mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		mContentView.layout(0, 0, width, height);
		// Placed off the right edge; only the translation brings it into view.
		mMenuView.layout(width, 0, width + mMenuWidth, height);
	}
}
