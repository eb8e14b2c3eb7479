package com.engine.bean.home;

import java.util.List;

/**
 * Answer to uploading a new car: usercarid is the id the car was sent with, and data the stored
 * cars, the uploaded one carrying its server id and that old id as oldusercarid.
 */
public class CarAdd {

	private String usercarid;
	private List<Car> data;

	public String getUsercarid() {
		return usercarid;
	}

	public List<Car> getData() {
		return data;
	}
}
