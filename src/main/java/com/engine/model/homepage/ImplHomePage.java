/*
 * Builds the home tab's request bodies from one shared instance, each call on a fresh BURequest:
 * weather, plate restriction, maintenance mileage, articles and hot cities.
 */
package com.engine.model.homepage;

import com.engine.http.BURequest;

/**
 * Requests of the home tab (HomePageService).
 */
public class ImplHomePage {

	private static final ImplHomePage INSTANCE = new ImplHomePage();

	private ImplHomePage() {
	}

	public static ImplHomePage getInstance() {
		return INSTANCE;
	}

	public BURequest requrestWeatherInfo(String cityname) {
		return new BURequest().put("cityname", cityname);
	}

	/** day is "yyyy-MM-dd", or "" for today. */
	public BURequest requrestCarLimitInfo(String cityname, String day) {
		return new BURequest().put("cityname", cityname).put("day", day);
	}

	/**
	 * Asks by the car's usercarid alone, with no user id.
	 */
	public BURequest requestCarMatainMile(String usercarid) {
		return new BURequest().put("usercarid", usercarid);
	}

	/** pageindex counts from 1. */
	public BURequest requrestCarMatainAricals(int pageindex, int pagesize) {
		return new BURequest().put("pageindex", pageindex).put("pagesize", pagesize);
	}

	/**
	 * Takes no parameters, so the body sent is empty.
	 */
	public BURequest requrestCityHotList() {
		return new BURequest();
	}
}
