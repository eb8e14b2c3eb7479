/*
 * Sums the slice values, then draws each slice as a filled wedge of a circle centered in the
 * padded area, its sweep in proportion to its share of the sum and starting where the previous
 * wedge ended.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状图：从12点方向顺时针依次画出各块
 */
public class PieGraph extends View {
	private List<PieSlice> slices = new ArrayList<PieSlice>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		invalidate();
	}

	public void removeSlices() {
		slices.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (PieSlice slice : slices) {
			total += slice.getValue();
		}
		// With no slices, or values that sum to zero or less, nothing is drawn, which also keeps
		// the division below from dividing by zero.
		if (total <= 0) {
			return;
		}
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(width, height) / 2;
		float cx = getPaddingLeft() + width / 2;
		float cy = getPaddingTop() + height / 2;
		rect.set(cx - radius, cy - radius, cx + radius, cy + radius);

		paint.setStyle(Paint.Style.FILL);
		// Android measures angles clockwise from 3 o'clock, so -90 starts at 12 o'clock; values 1,
		// 1 and 2 sweep 90, 90 and 180 degrees.
		float startAngle = -90;
		for (PieSlice slice : slices) {
			float sweep = slice.getValue() / total * 360;
			paint.setColor(slice.getColor());
			canvas.drawArc(rect, startAngle, sweep, true, paint);
			startAngle += sweep;
		}
	}
}
