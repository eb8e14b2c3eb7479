/*
 * Draws adapter items around the center line, the selected one in bold, shifted by
 * scrollingOffset. Drags feed doScroll, which adds pixels to the offset and moves currentItem one
 * step for each full item height; flings and snaps run the Scroller through animationRunnable,
 * which feeds doScroll frame by frame. When a touch or fling ends, justify animates the offset
 * back to zero on the nearest item, then finishScrolling tells scroll listeners, and every change
 * of currentItem goes through setCurrentItem, which tells changing listeners.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或甩动选择一项，停下时对齐到中间的一项。
 */
public class WheelView extends View {
	/** 可见的项数，中间一项为选中项 */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐动画的时长 */
	private static final int JUSTIFY_DURATION = 300;
	/** 动画每帧的间隔 */
	private static final int FRAME_DELAY = 16;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/** 当前项相对中间位置的偏移（像素），向下为正 */
	private int scrollingOffset = 0;
	/**
	 * Set from the first drag or fling until finishScrolling, so scroll listeners hear one start
	 * and one finish per gesture.
	 */
	private boolean isScrollingPerformed;
	/**
	 * True while the Scroller runs a snap from justify rather than a fling.
	 */
	private boolean isJustifying;

	private int itemHeight;
	private Paint itemPaint;
	private Paint valuePaint;
	private Paint linePaint;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller Y already applied; each frame hands only the difference to doScroll.
	 */
	private int lastScrollY;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		// Each row is 2.2 times the 18sp text size tall.
		itemHeight = (int) (textSize * 2.2f);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * 设置内容；为null时滚轮为空
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// currentItem is pulled back to the last item when the new adapter is shorter; listeners
		// are not told, and an empty or null adapter leaves it unchanged.
		if (adapter != null && adapter.getItemsCount() > 0 && currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中某一项；有变化时通知OnWheelChangedListener。超出范围的索引被忽略。
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for five rows plus padding; an exact height wins, and an AT_MOST bound caps it.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Three items on each side, one more than the visible rows need, so items sliding in
		// during a scroll are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			Paint paint = (i == 0) ? valuePaint : itemPaint;
			float baseline = y - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(text, centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// An up or cancel that the detector does not report as handled, such as the end of a slow
		// drag, snaps at once; a fling returns true from onFling and leaves snapping to
		// animationRunnable.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch on a moving wheel stops the fling or snap where it is; the offset stays
			// until the next justify.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				removeCallbacks(animationRunnable);
				isJustifying = false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous y minus the new y, so negating it makes a downward drag a
			// positive offset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			isJustifying = false;
			// Starts at 0 with near-unbounded limits so only friction stops it; a downward fling
			// has positive velocityY and moves toward lower indexes.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			removeCallbacks(animationRunnable);
			postDelayed(animationRunnable, FRAME_DELAY);
			return true;
		}
	};

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * 按像素滚动；每滚过一项的高度选中项就变化一次，两端停住。
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// With itemHeight 50, currentItem 3 and offset 120, steps is 2, so item 1 is selected and
		// the offset becomes 20; integer division truncates toward zero, so the leftover keeps the
		// offset's sign.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		// Past an end only the steps up to that end are taken: from item 1 with offset 130, steps
		// drops from 2 to 1, and item 0 keeps 80 until the clamp below cuts it to 25.
		if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// Read before setCurrentItem runs the changing listeners, so a listener that resets
		// scrollingOffset, as setAdapter does, does not change the result.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - steps * itemHeight;
		// 两端最多拉出半项
		if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
			scrollingOffset = itemHeight / 2;
		} else if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
			scrollingOffset = -itemHeight / 2;
		}
		invalidate();
	}

	/**
	 * 把偏移滚回0，即停在最近的一项上
	 */
	private void justify() {
		if (getItemsCount() == 0) {
			finishScrolling();
			return;
		}
		int offset = scrollingOffset;
		int distance;
		// An offset past half an item snaps on to the neighbour: itemHeight 50 and offset 30 give
		// distance 20, and doScroll, reaching 50, selects the previous item with offset 0; without
		// a neighbour the wheel snaps back.
		if (offset > itemHeight / 2 && currentItem > 0) {
			distance = itemHeight - offset;
		} else if (offset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
			distance = -itemHeight - offset;
		} else {
			distance = -offset;
		}
		// Already aligned, so listeners are told at once with no animation.
		if (distance == 0) {
			scrollingOffset = 0;
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		isJustifying = true;
		// The snap runs from 0 to distance over JUSTIFY_DURATION ms, replacing any frame still
		// queued.
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		removeCallbacks(animationRunnable);
		postDelayed(animationRunnable, FRAME_DELAY);
	}

	private Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// 甩到两端后不再继续
			if (!isJustifying && (Math.abs(currY - scroller.getFinalY()) < 1
					|| (currentItem == 0 && scrollingOffset >= itemHeight / 2)
					|| (currentItem == getItemsCount() - 1 && scrollingOffset <= -itemHeight / 2))) {
				// Ends a fling once it reaches its target or has pulled an end out by half an
				// item, since doScroll will not move it further there.
				scroller.forceFinished(true);
				more = false;
			}
			if (more) {
				postDelayed(this, FRAME_DELAY);
			} else if (isJustifying) {
				isJustifying = false;
				// Clears any pixel left over after the snap.
				scrollingOffset = 0;
				finishScrolling();
			} else {
				// A finished fling is followed by a snap to the nearest item.
				justify();
			}
		}
	};
}
