/*
 * Stand-in for the Baidu map SDK's MapController: moves and zooms the stand-in MapView and turns
 * its tap handling on or off.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void enableClick(boolean enable) {
		mMapView.mClickEnabled = enable;
		mMapView.invalidate();
	}

	public void setZoom(float zoom) {
		mMapView.mZoom = zoom;
		mMapView.refresh();
	}

	public void animateTo(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.refresh();
	}
}
