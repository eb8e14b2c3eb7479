package com.view.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that counts down after a code is sent: while counting it shows the seconds left
 * followed by the "after" text and stays disabled; at the end it shows the "before" text again,
 * is enabled and tells its OnTimeOver.
 */
public class TimeButton extends Button {

	public interface OnTimeOver {
		void onTimeOver();
	}

	private long mLength = 60 * 1000;
	private String mTextBefore = "";
	private String mTextAfter = "";
	private CountDownTimer mTimer;
	private OnTimeOver mOnTimeOver;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from the screen's onCreate; the listener hears the end of each countdown. A
	 * countdown does not outlive its screen, so there is nothing to restore from the bundle.
	 */
	public void onCreate(Bundle savedInstanceState, OnTimeOver onTimeOver) {
		mOnTimeOver = onTimeOver;
	}

	public TimeButton setTextAfter(String text) {
		mTextAfter = text;
		return this;
	}

	/**
	 * The idle text; shown at once when no countdown runs.
	 */
	public TimeButton setTextBefore(String text) {
		mTextBefore = text;
		if (mTimer == null)
			setText(mTextBefore);
		return this;
	}

	/** Countdown length in milliseconds. */
	public TimeButton setLenght(long length) {
		mLength = length;
		return this;
	}

	/**
	 * true starts (or restarts) the countdown; false stops a running one and shows the idle text
	 * without telling the listener.
	 */
	public void StartTimeing(boolean start) {
		stopTimer();
		if (!start) {
			setText(mTextBefore);
			setEnabled(true);
			return;
		}
		setEnabled(false);
		setText(mLength / 1000 + mTextAfter);
		mTimer = new CountDownTimer(mLength, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText((millisUntilFinished + 999) / 1000 + mTextAfter);
			}

			@Override
			public void onFinish() {
				mTimer = null;
				setText(mTextBefore);
				setEnabled(true);
				if (mOnTimeOver != null)
					mOnTimeOver.onTimeOver();
			}
		};
		mTimer.start();
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTimer();
		super.onDetachedFromWindow();
	}
}
