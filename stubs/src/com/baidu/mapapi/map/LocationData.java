/*
 * Stand-in for the Baidu map SDK's LocationData: the "my location" point that MyLocationOverlay
 * draws (degrees, accuracy in metres, direction in degrees).
 */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
