/*
 * Clips the ImageView's drawing to a circle centred in the view.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片只画在控件内切圆以内
 */
public class CircularImage extends ImageView {
	private Path mClipPath = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		mClipPath.reset();
		// The radius is half the shorter side, so a 100x60 view gets a circle of radius 30 centred
		// at (50, 30).
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip before anything else draws on this canvas.
		canvas.restoreToCount(save);
	}
}
