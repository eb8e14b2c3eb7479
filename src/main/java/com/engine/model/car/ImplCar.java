/*
 * Builds the car-sync request bodies from one shared instance; each call starts a fresh BURequest,
 * so no state carries over between requests.
 */
package com.engine.model.car;

import com.engine.bean.home.Car;
import com.engine.http.BURequest;

import java.util.List;

/**
 * Requests of the car sync (CarService).
 */
public class ImplCar {

	private static final ImplCar INSTANCE = new ImplCar();

	private ImplCar() {
	}

	public static ImplCar getInstance() {
		return INSTANCE;
	}

	public BURequest add(List<Car> cars, String userid) {
		return new BURequest().put("userid", userid).put("cars", cars);
	}

	public BURequest get(String userid) {
		return new BURequest().put("userid", userid);
	}

	public BURequest delete(String userid, String usercarid) {
		return new BURequest().put("userid", userid).put("usercarid", usercarid);
	}

	/**
	 * Sends only the car, with no separate userid key, unlike add and delete.
	 */
	public BURequest edit(Car car) {
		return new BURequest().put("car", car);
	}
}
