/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it.
 * A fix without a place has a null city and code and 0 for latitude and longitude
 * (see LocationClient for the setting that gives the place).
 */
package com.baidu.location;

public class BDLocation {

	private final String city;
	private final String cityCode;
	private final double latitude;
	private final double longitude;

	BDLocation(String city, String cityCode, double latitude, double longitude) {
		this.city = city;
		this.cityCode = cityCode;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres; the stand-in gives none (0). */
	public float getRadius() {
		return 0f;
	}

	/** Heading in degrees; the stand-in gives none (0). */
	public float getDerect() {
		return 0f;
	}
}
