/*
 * Three POST calls for the car picker, each taking a BURequest. Brands come as a BrandList, while
 * series and model years each come as a ListData.
 */
package com.engine.api;

import com.engine.bean.base.ListData;
import com.engine.bean.home.selectcar.BrandList;
import com.engine.bean.home.selectcar.SerialList;
import com.engine.bean.home.selectcar.YearType;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Car model picker: brands, series, model years and models. */
public interface SelectCarService {
	/**
	 * Brands come wrapped in their own BrandList type rather than ListData.
	 */
	@POST("selectcar/getBrands")
	Observable<BUResponse<BrandList>> getBrands(@Body BURequest request);

	@POST("selectcar/getSerials")
	Observable<BUResponse<ListData<SerialList>>> getSerials(@Body BURequest request);

	@POST("selectcar/getYearTypes")
	Observable<BUResponse<ListData<YearType>>> getYearTypes(@Body BURequest request);
}
