package com.engine.api;

import com.engine.bean.discovery.CarMatainItems;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Maintenance tab: the items due for a car. */
public interface CarMatainService {
	@POST("carmatain/getCarMainItems")
	Observable<BUResponse<CarMatainItems>> getCarMainItems(@Body BURequest request);
}
