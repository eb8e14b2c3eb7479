/*
 * Draws one loading strip and switches it between three looks as the pull changes state. The owner
 * first sizes it with setVisibleHeight, and reset() hides it again. pullToRefresh or
 * releaseToRefresh swaps the label during a drag. refreshing() shows the spinner at full height.
 * The content row keeps the fixed height mContentHeight. Only the outer height changes, so a
 * partial pull shows part of the row, held against the refreshable view by the gravity.
 */
package com.drarono.carhousekeeper.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The strip shown above (or below) the refreshable view while it is pulled or refreshing: an
 * icon or spinner, the state label and the last-updated label. Its height follows the pull.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

	/**
	 * The optional icon, shown only while it has a drawable and the spinner is hidden.
	 */
	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final TextView mSubLabel;

	/**
	 * Label texts, defaulted in the constructor and replaceable through the ILoadingLayout
	 * setters.
	 */
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	/** Height that shows the whole strip. */
	private final int mContentHeight;

	LoadingLayout(Context context, boolean fromStart) {
		super(context);
		// The header sticks its content to the bottom and the footer to the top, so the part
		// nearest the list shows first.
		setGravity(fromStart ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// 60 dp in pixels, for example 120 px at a display density of 2.0.
		mContentHeight = dip(60);

		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		content.setMinimumHeight(mContentHeight);

		mImage = new ImageView(context);
		mImage.setVisibility(View.GONE);
		content.addView(mImage);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		content.addView(mProgress);

		LinearLayout labels = new LinearLayout(context);
		labels.setOrientation(VERTICAL);
		labels.setGravity(Gravity.CENTER_HORIZONTAL);
		labels.setPadding(dip(8), 0, 0, 0);
		mLabel = new TextView(context);
		labels.addView(mLabel);
		mSubLabel = new TextView(context);
		mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubLabel.setVisibility(View.GONE);
		labels.addView(mSubLabel);
		content.addView(labels);

		// The row always keeps the full height, even while the strip around it is shorter.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

		mPullLabel = fromStart ? "下拉刷新" : "上拉加载更多";
		mReleaseLabel = fromStart ? "松开刷新" : "松开加载更多";
		mRefreshingLabel = "正在加载...";
		// Nothing has set layout params yet, so this only hides the content and sets the pull
		// label.
		reset();
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	int getContentHeight() {
		return mContentHeight;
	}

	/**
	 * Shows this much of the strip; 0 hides it.
	 */
	void setVisibleHeight(int height) {
		// A list measures a header or footer of height 0 as wrap-content, so the content goes too.
		getChildAt(0).setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Setting layout params again only when the height has changed avoids a relayout on every
		// move event of equal distance.
		if (lp != null && lp.height != height) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	void pullToRefresh() {
		mProgress.setVisibility(View.GONE);
		mLabel.setText(mPullLabel);
	}

	void releaseToRefresh() {
		mProgress.setVisibility(View.GONE);
		mLabel.setText(mReleaseLabel);
	}

	void refreshing() {
		mImage.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mLabel.setText(mRefreshingLabel);
		// A refresh always shows the whole strip, whatever the pull distance was.
		setVisibleHeight(mContentHeight);
	}

	void reset() {
		mProgress.setVisibility(View.GONE);
		// The icon comes back only if a drawable was set earlier.
		mImage.setVisibility(mImage.getDrawable() != null ? View.VISIBLE : View.GONE);
		mLabel.setText(mPullLabel);
		setVisibleHeight(0);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mImage.setImageDrawable(imageDrawable);
		// If the spinner is showing, the new icon stays hidden until reset().
		mImage.setVisibility(imageDrawable != null && mProgress.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		// A null or empty label hides the second line, so the main label stays centred.
		mSubLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
