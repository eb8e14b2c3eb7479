/*
 * Retrofit interface for the user's cars on the backend, each call a POST of a BURequest. Adding
 * returns a CarAdd, while getting, editing and deleting each answer with a ListData of Car.
 */
package com.engine.api;

import com.engine.bean.base.ListData;
import com.engine.bean.home.Car;
import com.engine.bean.home.CarAdd;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Cloud copy of the user's cars. */
public interface CarService {
	/**
	 * The only call here that answers with CarAdd instead of a car list.
	 */
	@POST("car/addCar")
	Observable<BUResponse<CarAdd>> addCar(@Body BURequest request);

	@POST("car/getCar")
	Observable<BUResponse<ListData<Car>>> getCar(@Body BURequest request);

	@POST("car/editCar")
	Observable<BUResponse<ListData<Car>>> editCar(@Body BURequest request);

	@POST("car/deleteCar")
	Observable<BUResponse<ListData<Car>>> deleteCar(@Body BURequest request);
}
