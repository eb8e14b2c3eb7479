/*
 * The view is square: onMeasure resolves a 64dp default against each spec and keeps the smaller
 * side. onDraw derives ring width, radius and text size from that side, then draws the track ring,
 * the progress arc over it and the centred text. It reuses one Paint whose style, width and colour
 * are set again before each part. Each setter stores its value and invalidates to redraw.
 */
package com.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose coloured arc shows progress out of max, starting at the top and running clockwise,
 * with a text in its middle.
 */
public class RoundProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mRoundColor = Color.rgb(0xE5, 0xE5, 0xE5);
	private int mCricleProgressColor = Color.rgb(0x33, 0x99, 0xFF);
	private int mTextColor = Color.rgb(0x99, 0x99, 0x99);
	private long mMax = 100;
	private long mProgress;
	private String mText = "";

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Progress as progress out of max; a max of 0 or less shows an empty ring.
	 */
	public void setProgress(long max, long progress) {
		mMax = max;
		mProgress = progress < 0 ? 0 : progress;
		invalidate();
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	public void setCricleProgressColor(int color) {
		mCricleProgressColor = color;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int def = Utils.dp2px(getContext(), 64);
		int w = resolveSize(def, widthMeasureSpec);
		int h = resolveSize(def, heightMeasureSpec);
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float ringWidth = size / 12f;
		// Half the stroke is taken off so the ring stays inside the view: size 120 gives ringWidth
		// 10, radius 55 and an outer edge at 60.
		float radius = size / 2f - ringWidth / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ringWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(cx, cy, radius, mPaint);

		if (mMax > 0 && mProgress > 0) {
			// Progress above max is clamped to a full circle; max 200 with progress 50 gives a
			// sweep of 90 degrees.
			float sweep = 360f * Math.min(mProgress, mMax) / mMax;
			mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			mPaint.setColor(mCricleProgressColor);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			// Angle 0 is at three o'clock, so -90 starts the arc at the top.
			canvas.drawArc(mOval, -90, sweep, false, mPaint);
		}

		// Fill is set again because the stroke style left by the ring would outline the text.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		mPaint.setColor(mTextColor);
		mPaint.setTextSize(size / 5f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// ascent is negative and descent positive, so moving the baseline by minus half their sum
		// centres the glyphs on cy.
		canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
	}
}
