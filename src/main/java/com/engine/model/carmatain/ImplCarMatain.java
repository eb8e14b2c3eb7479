package com.engine.model.carmatain;

import com.engine.bean.home.Car;
import com.engine.http.BURequest;

/**
 * Requests of the maintenance tab (CarMatainService).
 */
public class ImplCarMatain {

	private static final ImplCarMatain INSTANCE = new ImplCarMatain();

	private ImplCarMatain() {
	}

	public static ImplCarMatain getInstance() {
		return INSTANCE;
	}

	/** The items due depend on the car model, its age and its mileage. */
	public BURequest requestCarMatainItems(long userid, Car car) {
		return new BURequest().put("userid", userid)
				.put("usercarid", car.getUsercarid())
				.put("serialid", car.getSerialid())
				.put("carid", car.getCarid())
				.put("mileage", car.getMileage())
				.put("buycartime", car.getBuycartime());
	}
}
