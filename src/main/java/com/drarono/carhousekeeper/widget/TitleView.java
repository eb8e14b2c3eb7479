package com.drarono.carhousekeeper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;

/**
 * Title bar of the old screens: a back button on the left, a centred title and an optional image
 * button on the right. The layout flag decides which parts are shown.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Back button, title and the right image button.
	 */
	public static final int TITLE_STYLE1 = 1;
	/**
	 * Back button and title only.
	 */
	public static final int TITLE_STYLE4 = 4;

	private ImageButton mLeftImgBtn;
	private ImageButton mRightImg1Btn;
	private TextView mCenterTitleText;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightImg1ClickListener;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		setLayoutFlag(TITLE_STYLE4);
	}

	private void initView(Context context) {
		int barHeight = dip(48);
		setMinimumHeight(barHeight);
		setBackgroundColor(getResources().getColor(R.color.blue_normal));

		mLeftImgBtn = new ImageButton(context);
		mLeftImgBtn.setImageResource(R.drawable.title_back);
		mLeftImgBtn.setBackgroundColor(Color.TRANSPARENT);
		mLeftImgBtn.setOnClickListener(this);
		LayoutParams leftParams = new LayoutParams(barHeight, barHeight);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(CENTER_VERTICAL);
		addView(mLeftImgBtn, leftParams);

		mCenterTitleText = new TextView(context);
		mCenterTitleText.setTextColor(Color.WHITE);
		mCenterTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mCenterTitleText.setSingleLine(true);
		mCenterTitleText.setGravity(Gravity.CENTER);
		LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
		centerParams.addRule(CENTER_IN_PARENT);
		addView(mCenterTitleText, centerParams);

		mRightImg1Btn = new ImageButton(context);
		mRightImg1Btn.setBackgroundColor(Color.TRANSPARENT);
		mRightImg1Btn.setOnClickListener(this);
		LayoutParams rightParams = new LayoutParams(barHeight, barHeight);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		addView(mRightImg1Btn, rightParams);
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Shows the parts of the given style.
	 */
	public void setLayoutFlag(int flag) {
		mLeftImgBtn.setVisibility(View.VISIBLE);
		mCenterTitleText.setVisibility(View.VISIBLE);
		mRightImg1Btn.setVisibility(flag == TITLE_STYLE1 ? View.VISIBLE : View.GONE);
	}

	public void setCenterTitieText(String text) {
		mCenterTitleText.setText(text);
	}

	public void setLeftImgBtnClickEvent(View.OnClickListener listener) {
		mLeftClickListener = listener;
	}

	/**
	 * Sets the image of the right button.
	 */
	public void setRightImg1BtnBackground(int resId) {
		mRightImg1Btn.setImageResource(resId);
	}

	public void setRightImg1BtnClickEvent(View.OnClickListener listener) {
		mRightImg1ClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == mLeftImgBtn) {
			// Without a listener the back button closes the screen that holds the bar.
			if (mLeftClickListener != null) {
				mLeftClickListener.onClick(v);
			} else if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
		} else if (v == mRightImg1Btn) {
			if (mRightImg1ClickListener != null) {
				mRightImg1ClickListener.onClick(v);
			}
		}
	}
}
