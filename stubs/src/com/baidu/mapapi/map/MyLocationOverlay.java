/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay: draws the LocationData given to setData as a
 * dot with its accuracy circle. Data at latitude and longitude 0 (no fix) is not drawn.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	private LocationData mData;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mData == null || (mData.latitude == 0 && mData.longitude == 0)) {
			return;
		}
		Point p = mapView.toPixels(new GeoPoint((int) (mData.latitude * 1e6),
				(int) (mData.longitude * 1e6)));
		float radius = mapView.metresToPixels(mData.accuracy, mData.latitude);
		if (radius > 0) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.argb(48, 30, 120, 230));
			canvas.drawCircle(p.x, p.y, radius, mPaint);
		}
		float dot = 8 * mapView.getResources().getDisplayMetrics().density;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, dot, mPaint);
		mPaint.setColor(Color.rgb(30, 120, 230));
		canvas.drawCircle(p.x, p.y, dot * 0.7f, mPaint);
	}
}
