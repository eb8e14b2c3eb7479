package com.engine.bean.home;

/** A city's plate restriction of one day: the restricted tail numbers, empty when none. */
public class CityCarLimit {

	private String tailno;

	public String getTailno() {
		return tailno;
	}
}
