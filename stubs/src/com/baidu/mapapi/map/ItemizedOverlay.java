/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay: a list of markers drawn with one marker
 * drawable (its bottom centre on the point). The MapView stand-in calls onTap(index) when a
 * marker is tapped and onTap(point, mapView) when the map is tapped elsewhere.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mMarker = defaultMarker;
	}

	public void addItem(Item item) {
		mItems.add(item);
	}

	public ArrayList<Item> getAllItem() {
		return new ArrayList<Item>(mItems);
	}

	public Item getItem(int index) {
		return mItems.get(index);
	}

	public boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mMarker == null) {
			return;
		}
		for (Item item : mItems) {
			mMarker.setBounds(markerBounds(mapView, item));
			mMarker.draw(canvas);
		}
	}

	/** Index of the top-most marker under (x, y), or -1. */
	int hitTest(MapView mapView, float x, float y) {
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (markerBounds(mapView, mItems.get(i)).contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	private Rect markerBounds(MapView mapView, Item item) {
		Point p = mapView.toPixels(item.getPoint());
		int w = mMarker != null ? Math.max(mMarker.getIntrinsicWidth(), 1) : 1;
		int h = mMarker != null ? Math.max(mMarker.getIntrinsicHeight(), 1) : 1;
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	boolean isEmpty() {
		return mItems.isEmpty();
	}

	GeoPoint firstPoint() {
		return mItems.get(0).getPoint();
	}
}
