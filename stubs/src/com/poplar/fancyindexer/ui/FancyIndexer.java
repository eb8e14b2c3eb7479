/*
 * Stand-in for the fancyindexer library's FancyIndexer: a vertical letter index for a list.
 * It shows " " (drawn as "↑", meaning the top of the list) and "A" to "Z" from top to bottom.
 * Touching or dragging over it reports each newly touched letter to the listener
 * (" " for the first entry, else the capital letter); the touched letter is highlighted.
 */
package com.poplar.fancyindexer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Asks for two font line heights of width and one line per entry of height, and splits the padded
 * height into 27 equal cells for drawing and touch alike; a touch's y picks a cell, clamped to the
 * ends, and lifting or cancelling clears the highlight without calling the listener.
 */
public class FancyIndexer extends View {

	public interface OnTouchLetterChangedListener {
		void onTouchLetterChanged(String letter);
	}

	private static final String[] LETTERS = { " ", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchLetterChangedListener mListener;
	private int mTouched = -1;

	public FancyIndexer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float line = mPaint.getFontSpacing();
		int width = (int) (line * 2) + getPaddingLeft() + getPaddingRight();
		int height = (int) (line * LETTERS.length) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float top = getPaddingTop();
		float cell = (getHeight() - top - getPaddingBottom()) / (float) LETTERS.length;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mTouched ? Color.rgb(0x2A, 0x8C, 0xE6) : Color.DKGRAY);
			mPaint.setFakeBoldText(i == mTouched);
			float baseline = top + cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(i == 0 ? "↑" : LETTERS[i], x, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float top = getPaddingTop();
		float cell = (getHeight() - top - getPaddingBottom()) / (float) LETTERS.length;
		int index = cell > 0 ? (int) ((event.getY() - top) / cell) : 0;
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != mTouched) {
				mTouched = index;
				if (mListener != null) {
					mListener.onTouchLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouched = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
