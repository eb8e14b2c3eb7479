package com.engine.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the new UI's backend: JSON through Gson, calls as RxJava 1
 * Observables. Every service method is a POST of a BURequest to BASE_URL + "service/method".
 */
public class RetrofitUtils {

	public static final String BASE_URL = "http://api.view.carservice.example/";

	public static Retrofit build() {
		return new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
	}
}
