/*
 * Stand-in for the Baidu map SDK's Overlay: something a MapView keeps in getOverlays() and draws
 * over the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	/** Draws the overlay on the map; the map gives the projection. */
	abstract void draw(Canvas canvas, MapView mapView);
}
