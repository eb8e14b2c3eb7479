/*
 * Stand-in for the Baidu map SDK's MapView. It draws no map tiles: it is a plain view (a
 * FrameLayout, so popups can be put on it) that keeps what the code puts on it and shows it on a
 * blank background:
 * - getOverlays(): the overlays, drawn in order (markers of an ItemizedOverlay, the dot of a
 *   MyLocationOverlay) with a Mercator projection around the centre at the zoom level that the
 *   MapController sets (until the controller moves it, the centre is the first marker);
 * - a tap on a marker calls the overlay's onTap(index), a tap elsewhere onTap(point, this), while
 *   the controller has clicks enabled; dragging moves the centre;
 * - the view of a PopupOverlay, placed above its point.
 * The lifecycle calls keep nothing but the centre and zoom, which are saved in the Bundle.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private static final String KEY_LAT = "stub.mapview.lat";
	private static final String KEY_LNG = "stub.mapview.lng";
	private static final String KEY_ZOOM = "stub.mapview.zoom";

	private final MapController mController;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private PopupOverlay mPopup;
	GeoPoint mCenter;
	float mZoom = 12;
	boolean mClickEnabled = true;

	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;
	private final int mTouchSlop;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE4));
		mController = new MapController(this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void refresh() {
		invalidate();
		requestLayout();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		if (mPopup != null) {
			mPopup.hidePop();
		}
		mOverlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		GeoPoint center = center();
		outState.putInt(KEY_LAT, center.getLatitudeE6());
		outState.putInt(KEY_LNG, center.getLongitudeE6());
		outState.putFloat(KEY_ZOOM, mZoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey(KEY_LAT)) {
			mCenter = new GeoPoint(state.getInt(KEY_LAT), state.getInt(KEY_LNG));
			mZoom = state.getFloat(KEY_ZOOM, mZoom);
			refresh();
		}
	}

	void showPopup(PopupOverlay popup) {
		mPopup = popup;
		addView(popup.mView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	void hidePopup(PopupOverlay popup) {
		if (popup.mView != null && popup.mView.getParent() == this) {
			removeView(popup.mView);
		}
		if (mPopup == popup) {
			mPopup = null;
		}
	}

	// ---- projection ----

	private GeoPoint center() {
		if (mCenter != null) {
			return mCenter;
		}
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof ItemizedOverlay && !((ItemizedOverlay<?>) overlay).isEmpty()) {
				return ((ItemizedOverlay<?>) overlay).firstPoint();
			}
		}
		return new GeoPoint(0, 0);
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, mZoom) / 360.0 * getResources().getDisplayMetrics().density;
	}

	private static double mercator(double latitude) {
		double lat = Math.max(-85, Math.min(85, latitude));
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}

	private static double inverseMercator(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y))) - Math.PI / 2);
	}

	Point toPixels(GeoPoint point) {
		GeoPoint c = center();
		double ppd = pixelsPerDegree();
		double dx = (point.getLongitudeE6() - c.getLongitudeE6()) / 1e6 * ppd;
		double dy = (mercator(point.getLatitudeE6() / 1e6) - mercator(c.getLatitudeE6() / 1e6)) * ppd;
		return new Point((int) Math.round(getWidth() / 2.0 + dx),
				(int) Math.round(getHeight() / 2.0 - dy));
	}

	GeoPoint fromPixels(float x, float y) {
		GeoPoint c = center();
		double ppd = pixelsPerDegree();
		double lng = c.getLongitudeE6() / 1e6 + (x - getWidth() / 2.0) / ppd;
		double lat = inverseMercator(mercator(c.getLatitudeE6() / 1e6) - (y - getHeight() / 2.0) / ppd);
		return new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
	}

	float metresToPixels(float metres, double latitude) {
		double degrees = metres / 111320.0 / Math.max(Math.cos(Math.toRadians(latitude)), 0.01);
		return (float) (degrees * pixelsPerDegree());
	}

	// ---- drawing and touch ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mPopup != null && mPopup.mView != null && mPopup.mView.getParent() == this) {
			View view = mPopup.mView;
			Point p = toPixels(mPopup.mPoint);
			int w = view.getMeasuredWidth();
			int h = view.getMeasuredHeight();
			int l = p.x - w / 2;
			int b = p.y - mPopup.mYOffset;
			view.layout(l, b - h, l + w, b);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				mCenter = fromPixels(getWidth() / 2f - (x - mLastX), getHeight() / 2f - (y - mLastY));
				mLastX = x;
				mLastY = y;
				refresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging && mClickEnabled) {
				tap(x, y);
			}
			return true;
		default:
			return true;
		}
	}

	private void tap(float x, float y) {
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) overlays.get(i);
				int index = overlay.hitTest(this, x, y);
				if (index >= 0 && overlay.onTap(index)) {
					return;
				}
			}
		}
		GeoPoint point = fromPixels(x, y);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay
					&& ((ItemizedOverlay<?>) overlays.get(i)).onTap(point, this)) {
				return;
			}
		}
	}
}
