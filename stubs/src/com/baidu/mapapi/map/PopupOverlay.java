/*
 * Stand-in for the Baidu map SDK's PopupOverlay: shows a view on the MapView with its bottom centre
 * the given number of pixels above a point, and reports a click on it to its listener.
 * hidePop takes the view off the map again.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {

	private final MapView mMapView;
	private final PopupClickListener mListener;
	View mView;
	GeoPoint mPoint;
	int mYOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		mView = view;
		mPoint = point;
		mYOffset = yOffset;
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickedPopup(0);
				}
			}
		});
		mMapView.showPopup(this);
	}

	public void hidePop() {
		if (mView != null) {
			mMapView.hidePopup(this);
			mView = null;
		}
	}
}
