/*
 * Splits the view height into equal slots, one per index string, and turns a touch's y position
 * into a slot index, reporting the string only when the index changes. mChoose and mShowBg are set
 * while the finger is down and cleared on up or cancel, and fillPrefixes clears the highlight.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的字母索引条：手指按下或滑过某个字母时回调该字母
 */
public class LetterListView extends View {

	/**
	 * 触摸到的字母变化时回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private String[] mPrefixes = new String[0];
	private OnTouchingLetterChangedListener mListener;
	/**
	 * Index of the highlighted slot, -1 for none.
	 */
	private int mChoose = -1;
	private boolean mShowBg = false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/**
	 * 设置要显示的索引字母
	 */
	public void fillPrefixes(String[] prefixes) {
		// null is stored as an empty array, so onDraw and onTouchEvent can read the length without
		// a check.
		mPrefixes = prefixes == null ? new String[0] : prefixes;
		mChoose = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowBg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int count = mPrefixes.length;
		if (count == 0) {
			return;
		}
		float singleHeight = (float) getHeight() / count;
		float x = getWidth() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.DKGRAY);
			mPaint.setFakeBoldText(i == mChoose);
			// Ascent is negative, so subtracting half of ascent plus descent puts the middle of
			// the glyphs on the middle of the slot.
			float y = singleHeight * i + singleHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(mPrefixes[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = mPrefixes.length;
		if (count == 0) {
			return false;
		}
		// With a height of 260 and 26 strings, y = 55 gives 5.5, cast to 5; the cast truncates
		// toward zero, so a finger just above the top still maps to 0.
		int index = (int) (event.getY() / getHeight() * count);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mShowBg = true;
			if (index != mChoose && index >= 0 && index < count) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(mPrefixes[index]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mShowBg = false;
			mChoose = -1;
			invalidate();
			break;
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
}
