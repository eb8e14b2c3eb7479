/*
 * Turns the drawable into a bitmap once, caches it in mBitmap and paints a circle with a
 * BitmapShader. Every setImage call clears the cache, and so does invalidation of a non-bitmap
 * drawable. The next onDraw then rebuilds the bitmap. Drawing scales the bitmap so that its
 * shorter side covers the circle's diameter, centres it in the padded area, and lets the circle
 * crop the rest.
 */
package com.view.utils.circleImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture centre-cropped into a circle (the head pictures).
 */
public class CircleImageView extends ImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	/**
	 * Null means the next onDraw rebuilds it from the current drawable.
	 */
	private Bitmap mBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mBitmap = null;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = null;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mBitmap = null;
	}

	/**
	 * A drawable that changes itself (a cross-fade) is redrawn into a new bitmap.
	 */
	@Override
	public void invalidateDrawable(Drawable dr) {
		// A BitmapDrawable is excluded because toBitmap hands back its own bitmap, which needs no
		// redrawing.
		if (dr == getDrawable() && !(dr instanceof BitmapDrawable))
			mBitmap = null;
		super.invalidateDrawable(dr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Padding shrinks the area; with no room left, nothing is drawn.
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		if (mBitmap == null) {
			mBitmap = toBitmap(drawable, w, h);
			if (mBitmap == null)
				return;
		}
		float size = Math.min(w, h);
		// Max rather than min makes the image cover the circle. For example, with size 100 and a
		// 200 x 400 bitmap, the scale is max(0.5, 0.25) = 0.5, giving 100 x 200; the circle then
		// cuts off the extra height.
		float scale = Math.max(size / mBitmap.getWidth(), size / mBitmap.getHeight());
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		mShaderMatrix.setScale(scale, scale);
		// Centres the scaled bitmap on (cx, cy): in the example above its left edge goes to cx -
		// 200 * 0.5 / 2 = cx - 50.
		mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, mBitmapPaint);
	}

	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, which report -1, are rendered at the view's padded
		// size.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
