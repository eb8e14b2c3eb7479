package com.engine.bean.home.selectcar;

/** One car model of a model year. */
public class Type {

	private long carid;
	private String carname;

	public long getCarid() {
		return carid;
	}

	public String getCarname() {
		return carname;
	}
}
