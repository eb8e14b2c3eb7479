/*
 * An ImageView that derives one side from the other through width/height ratios, or takes fixed
 * sizes given by setScaledWidth and setScaledHeight. The ratios come from XML attributes or
 * setters. When isFitDrawable is set, a handler message later replaces them with the drawable's
 * intrinsic proportions and switches to FIT_XY. onMeasure turns the ratios and fixed sizes into
 * EXACTLY specs before delegating to ImageView, or sets the size itself in the fit case. onDraw
 * swallows drawing exceptions.
 */
package com.view.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarono.carhousekeeper.R;

/**
 * 按照设定的宽高比来计算View的宽高
 *
 */
public class ScaledImageView extends ImageView {
	/**
	 * Negative defaults mean "no ratio", because every check below tests for a value greater than
	 * 0.
	 */
	public static float DEFAULT_RATIO_W = -1;
	public static float DEFAULT_RATIO_H = -1;

	private Drawable drawable;
	// 指定宽高
	private int sWidth = -1;
	/**
	 * Fixed sizes are used only when greater than 0; -1 means unset.
	 */
	private int sHeight = -1;
	private boolean isFitDrawable = false;
	/**
	 * 宽度：高度 eg: 4:3 4 即为mratioW,3即为mratioH
	 */
	private float mratioW, mratioH;

	/**
	 * A Handler() with no arguments is bound to the looper of the thread that builds the view. The
	 * ratio update therefore runs on a later pass of that looper, and it sees whatever drawable is
	 * set by then.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFitDrawable) {
				drawable = getDrawable();
				if (null != drawable) {
					float dh = drawable.getIntrinsicHeight();
					float dw = drawable.getIntrinsicWidth();
					if (dh > 0 && dw > 0) {
						// mratioH is height/width and mratioW is width/height. For a 400×300
						// drawable that gives 0.75 and about 1.333.
						mratioH = dh / dw;
						mratioW = dw / dh;
					}
					setScaleType(ScaleType.FIT_XY);
					requestLayout();
				}
			}
		}
	};

	public ScaledImageView(Context context) {
		super(context);
	}

	public ScaledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ScaledImageView, 0, 0);
		mratioW = typedArray.getFloat(R.styleable.ScaledImageView_ratio_w,
				DEFAULT_RATIO_W);
		mratioH = typedArray.getFloat(R.styleable.ScaledImageView_ratio_h,
				DEFAULT_RATIO_H);
		isFitDrawable = typedArray.getBoolean(
				R.styleable.ScaledImageView_is_fit_drawable, false);
		if (isFitDrawable) {
			// The message is sent during construction, so the ratio update happens after the view
			// is inflated.
			handler.sendEmptyMessage(0);
		}
		typedArray.recycle();
	}

	public boolean isFitDrawable() {
		return isFitDrawable;
	}

	public void setFitDrawable(boolean isFitDrawable) {
		this.isFitDrawable = isFitDrawable;
		handler.sendEmptyMessage(0);
	}

	public float getRatioW() {
		return mratioW;
	}

	public void setRatioW(float mratioW) {
		this.mratioW = mratioW;
		requestLayout();
	}

	public float getRatioH() {
		return mratioH;
	}

	public void setRatioH(float mratioH) {
		this.mratioH = mratioH;
		requestLayout();
	}

	/**
	 * 设置显示缩放图片宽度
	 * 
	 * @param ratio
	 *            缩放比例
	 * @param height
	 *            缩放后重新定义高度
	 */
	public void setScaledWidth(float ratio, int height) {
		setRatioW(ratio);
		// Rounds to nearest: ratio 1.5 with height 200 gives (int)(300 + 0.5) = 300. Only mratioW
		// changes; mratioH keeps its value.
		this.sWidth = (int) ((height * ratio) + 0.5f);
		sHeight = height;
		requestLayout();
	}

	/**
	 * 设置显示缩放图片高度
	 * 
	 * @param ratio
	 *            缩放比例
	 * @param width
	 *            缩放后重新定义宽度
	 */
	public void setScaledHeight(int width, float ratio) {
		setRatioH(ratio);
		// Example: width 400 with ratio 0.75 gives sHeight = (int)(300.5) = 300.
		sHeight = (int) ((width * ratio) + 0.5f);
		sWidth = width;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		// Sizes here exclude padding, and results are passed on as EXACTLY specs with the padding
		// added back.
		int wSpecSize = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingBottom() - getPaddingTop();

		// Height is derived first. Fixed sizes win, and otherwise the height follows the width
		// when that is known or unconstrained. Example: an EXACTLY width of 400 with mratioH 0.75
		// gives a height of 300.
		if (mratioH > 0) {
			if (sHeight > 0) {
				hSpecSize = sHeight;
				if (sWidth > 0) {
					wSpecSize = sWidth;
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(wSpecSize,
							MeasureSpec.EXACTLY);
				}
			} else {
				if (wSpecMode == MeasureSpec.EXACTLY
						|| wSpecMode == MeasureSpec.UNSPECIFIED) {
					hSpecSize = (int) (wSpecSize * mratioH + 0.5f);
				}
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(hSpecSize,
					MeasureSpec.EXACTLY);

		}

		if (mratioW > 0) {
			if (sWidth > 0) {
				wSpecSize = sWidth;
				if (sHeight > 0) {
					hSpecSize = sHeight;
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(hSpecSize,
							MeasureSpec.EXACTLY);
				}
			} else {
				// && binds tighter than ||, so any UNSPECIFIED height mode alone enables the width
				// derivation. hSpecMode is the incoming mode, not the EXACTLY spec built above, so
				// hSpecSize may already be the derived height.
				if (wSpecMode != MeasureSpec.EXACTLY && hSpecMode == MeasureSpec.EXACTLY
						|| hSpecMode == MeasureSpec.UNSPECIFIED) {
					wSpecSize = (int) (hSpecSize * mratioW + 0.5f);
				}
			}
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(wSpecSize,
					MeasureSpec.EXACTLY);
		}

		// When both ratios are set and either side does not exceed the size the other implies, the
		// size is set directly with padding added. ImageView's own measuring is then skipped.
		if (isFitDrawable) {
			if (mratioW > 0 && mratioH > 0) {
				if (wSpecSize <= (int) ((hSpecSize * mratioW) + 0.5f)
						|| hSpecSize <= (int) ((wSpecSize * mratioH) + 0.5f)) {
					setMeasuredDimension(wSpecSize + getPaddingLeft() + getPaddingRight(),
							hSpecSize + getPaddingTop() + getPaddingBottom());
					return;
				}
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 绘制已回收的Bitmap时捕获异常，避免崩溃
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			// The frame is left undrawn and the exception is not rethrown.
			System.out
					.println("ScaledImageView\u00a0\u00a0->\u00a0onDraw()\u00a0Canvas:\u00a0trying\u00a0to\u00a0use\u00a0a\u00a0recycled\u00a0bitmap");
		}

	}
}
