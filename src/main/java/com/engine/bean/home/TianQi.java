package com.engine.bean.home;

/** Today's weather of a city with the car-wash advice; backPicture and icon are image URLs. */
public class TianQi {

	private String date;
	private String weekday;
	private String wash;
	private String temperature;
	private String backPicture;
	private String icon;

	public String getDate() {
		return date;
	}

	public String getWeekday() {
		return weekday;
	}

	public String getWash() {
		return wash;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getBackPicture() {
		return backPicture;
	}

	public String getIcon() {
		return icon;
	}
}
