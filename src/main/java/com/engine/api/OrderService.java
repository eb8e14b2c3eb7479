/*
 * Retrofit interface for maintenance orders: listing them, cancelling one and fetching the cancel
 * reasons, each a POST of a BURequest.
 */
package com.engine.api;

import com.engine.bean.base.ListData;
import com.engine.bean.base.NullBean;
import com.engine.bean.personal.Order;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Maintenance orders. */
public interface OrderService {
	@POST("order/loadOrders")
	Observable<BUResponse<ListData<Order>>> loadOrders(@Body BURequest request);

	@POST("order/cancelOrder")
	Observable<BUResponse<NullBean>> cancelOrder(@Body BURequest request);

	/**
	 * Reasons arrive as bare strings in a ListData<String>, with no ids.
	 */
	@POST("order/loadCancelReasons")
	Observable<BUResponse<ListData<String>>> loadCancelReasons(@Body BURequest request);
}
