/*
 * Draws one month as a grid on a plain View and turns taps into dates. Each card keeps the month
 * it draws in mShowDate, but stepping months reads the static sShowMonth, which all cards share. A
 * slide therefore always moves one month from the last month any card showed, even if this card
 * was showing something else. onSizeChanged must run before drawing or clicking does anything,
 * because both need the cell sizes. A touch whose up point stays within the slop of its down point
 * is mapped back to a cell, then to a day, and reported through clickDate.
 */
package com.view.utils.calendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One month of the expense calendar: a row of weekday names over six weeks of seven days, Sunday
 * first. Tapping a day of the month reports it through clickDate. The cards of one calendar share
 * the month shown, so rightSlide/leftSlide move that month one forward/back and show it on this
 * card, reporting it through changeDate.
 */
public class CalendarCard extends View {
	/**
	 * Column c shows WEEK_NAMES[c], so column 0 is Sunday, matching the 0 = Sunday weekday that
	 * getWeekDayFromDate returns.
	 */
	private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
	/**
	 * Six weeks cover any month: a 31-day month whose first day falls in column 6 needs 6 + 31 =
	 * 37 cells, more than five rows hold.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;

	public interface OnCellClickListener {
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}

	/** The month the calendar shows now, shared by its cards (day is unused). */
	private static CustomDate sShowMonth;

	/**
	 * May be null; every call site checks it first.
	 */
	private final OnCellClickListener mListener;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Scaled to the screen in pixels; a tap must move less than this on both axes.
	 */
	private final int mTouchSlop;
	/**
	 * The month this card draws; the day is always 1 and only year and month are read.
	 */
	private CustomDate mShowDate;
	/**
	 * Zero until onSizeChanged runs; onDraw and onCellClick return early while the width is zero.
	 */
	private float mCellWidth;
	private float mCellHeight;
	/**
	 * The click position comes from the down point, not the up point.
	 */
	private float mDownX;
	private float mDownY;

	public CalendarCard(Context context, OnCellClickListener listener) {
		super(context);
		mListener = listener;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(Color.rgb(0xF2, 0x9B, 0x2B));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mShowDate = new CustomDate(CalendarDateUtil.getYear(), CalendarDateUtil.getMonth(), 1);
		// A new calendar starts at this month.
		sShowMonth = new CustomDate(mShowDate.year, mShowDate.month, 1);
	}

	/** Shows the month after the calendar's current one. */
	public void rightSlide() {
		// Steps from the shared month rather than mShowDate. For example, December of year Y gives
		// month 13, which wraps to January of Y + 1.
		int month = sShowMonth.month + 1;
		int year = sShowMonth.year;
		if (month > 12) {
			month = 1;
			year++;
		}
		show(year, month);
	}

	/** Shows the month before the calendar's current one. */
	public void leftSlide() {
		// January gives month 0, which wraps to December of the year before.
		int month = sShowMonth.month - 1;
		int year = sShowMonth.year;
		if (month < 1) {
			month = 12;
			year--;
		}
		show(year, month);
	}

	/**
	 * Updates the shared month and this card's own month, then redraws; the listener gets a new
	 * object, separate from both fields.
	 */
	private void show(int year, int month) {
		sShowMonth = new CustomDate(year, month, 1);
		mShowDate = new CustomDate(year, month, 1);
		invalidate();
		if (mListener != null)
			mListener.changeDate(new CustomDate(year, month, 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// (ROWS + 1) / COLS is 7 / 7, so the wanted height equals the width, and resolveSize lets
		// the parent's spec limit it. A width of 700 asks for 700, giving 100 x 100 cells.
		int height = resolveSize(width * (ROWS + 1) / COLS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCellWidth = w / (float) COLS;
		// One extra row holds the weekday names.
		mCellHeight = h / (float) (ROWS + 1);
		// With 100-pixel cells the text size is 100 / 2.6, about 38.5.
		mTextPaint.setTextSize(Math.min(mCellWidth, mCellHeight) / 2.6f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCellWidth <= 0)
			return;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Ascent is negative and descent positive, so this moves the baseline to centre the glyphs
		// on a y value. For example, ascent -30 and descent 8 give an offset of 11.
		float textOffset = -(fm.ascent + fm.descent) / 2f;

		mTextPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
		for (int c = 0; c < COLS; c++) {
			canvas.drawText(WEEK_NAMES[c], (c + 0.5f) * mCellWidth, 0.5f * mCellHeight + textOffset, mTextPaint);
		}

		int firstWeekDay = CalendarDateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month);
		int monthDays = CalendarDateUtil.getMonthDays(mShowDate.year, mShowDate.month);
		// Cells before day 1 show the end of the previous month, which for January is December of
		// the previous year.
		int prevYear = mShowDate.month == 1 ? mShowDate.year - 1 : mShowDate.year;
		int prevMonth = mShowDate.month == 1 ? 12 : mShowDate.month - 1;
		int prevMonthDays = CalendarDateUtil.getMonthDays(prevYear, prevMonth);

		for (int i = 0; i < ROWS * COLS; i++) {
			int row = i / COLS;
			int col = i % COLS;
			float cx = (col + 0.5f) * mCellWidth;
			// Plus 1.5 rather than 0.5 because row 0 holds the weekday names.
			float cy = (row + 1.5f) * mCellHeight;
			// Cell index minus the first day's weekday. If the month starts on Wednesday (3),
			// cells 0 to 2 give days -2 to 0; with a 30-day previous month they show 28, 29 and 30
			// in grey.
			int day = i - firstWeekDay + 1;
			if (day < 1) {
				mTextPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
				canvas.drawText(String.valueOf(prevMonthDays + day), cx, cy + textOffset, mTextPaint);
			} else if (day > monthDays) {
				mTextPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
				// Cells after the last day are numbered from 1 of the next month.
				canvas.drawText(String.valueOf(day - monthDays), cx, cy + textOffset, mTextPaint);
			} else {
				// Today gets a filled circle, 0.4 of the smaller cell side in radius, with white
				// text over it.
				if (CalendarDateUtil.isToday(new CustomDate(mShowDate.year, mShowDate.month, day))) {
					canvas.drawCircle(cx, cy, Math.min(mCellWidth, mCellHeight) * 0.4f, mCirclePaint);
					mTextPaint.setColor(Color.WHITE);
				} else {
					mTextPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
				}
				canvas.drawText(String.valueOf(day), cx, cy + textOffset, mTextPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true on ACTION_DOWN is what makes the view receive the matching ACTION_UP.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				// A move past the slop on either axis counts as a drag, not a click.
				if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
					onCellClick(mDownX, mDownY);
				}
				return true;
		}
		return true;
	}

	private void onCellClick(float x, float y) {
		// A y above the first cell height is in the weekday row.
		if (mCellWidth <= 0 || y < mCellHeight)
			return;
		int col = (int) (x / mCellWidth);
		// Minus 1 skips the weekday row.
		int row = (int) (y / mCellHeight) - 1;
		if (col < 0 || col >= COLS || row < 0 || row >= ROWS)
			return;
		// The inverse of the day computation in onDraw, so a tap lands on the same day that was
		// drawn in that cell.
		int day = row * COLS + col - CalendarDateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month) + 1;
		// Grey cells from the neighbouring months are ignored.
		if (day < 1 || day > CalendarDateUtil.getMonthDays(mShowDate.year, mShowDate.month))
			return;
		if (mListener != null)
			mListener.clickDate(new CustomDate(mShowDate.year, mShowDate.month, day));
	}
}
