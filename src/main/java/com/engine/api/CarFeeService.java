/*
 * Retrofit interface for syncing expense records. Both calls POST a BURequest and return an
 * Observable of a BUResponse wrapping a ListData of CarFee.
 */
package com.engine.api;

import com.engine.bean.base.ListData;
import com.engine.bean.home.CarFee;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Cloud copy of the user's expenses. */
public interface CarFeeService {
	/**
	 * Answers with a CarFee list as well, not only a status.
	 */
	@POST("carfee/addOrEditCarFee")
	Observable<BUResponse<ListData<CarFee>>> addOrEditCarFee(@Body BURequest request);

	@POST("carfee/getCarFee")
	Observable<BUResponse<ListData<CarFee>>> getCarFee(@Body BURequest request);
}
