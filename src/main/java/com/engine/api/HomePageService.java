/*
 * Retrofit interface behind the home tab. Each of its five POST calls takes a BURequest and
 * returns an Observable BUResponse: weather as TianQi, a city's plate limit, service mileage, a
 * list of articles and a list of hot cities.
 */
package com.engine.api;

import com.engine.bean.base.ListData;
import com.engine.bean.discovery.CarMatainMile;
import com.engine.bean.home.CarArtical;
import com.engine.bean.home.CityCarLimit;
import com.engine.bean.home.TianQi;
import com.engine.bean.personal.City;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Home tab: weather, plate restriction, service mileage, articles, hot cities. */
public interface HomePageService {
	/**
	 * The weather, limit and mileage calls answer with a single object; the last two answer with
	 * lists.
	 */
	@POST("homepage/getTianQi")
	Observable<BUResponse<TianQi>> getTianQi(@Body BURequest request);

	@POST("homepage/getCarLimit")
	Observable<BUResponse<CityCarLimit>> getCarLimit(@Body BURequest request);

	@POST("homepage/getCarMatainMile")
	Observable<BUResponse<CarMatainMile>> getCarMatainMile(@Body BURequest request);

	@POST("homepage/getCarMatainArticals")
	Observable<BUResponse<ListData<CarArtical>>> getCarMatainArticals(@Body BURequest request);

	@POST("homepage/getHotCities")
	Observable<BUResponse<ListData<City>>> getHotCities(@Body BURequest request);
}
