package com.engine.model.order;

import com.engine.http.BURequest;

/**
 * Requests of the order list (OrderService).
 */
public class ImplOrder {

	private static final ImplOrder INSTANCE = new ImplOrder();

	private ImplOrder() {
	}

	public static ImplOrder getInstance() {
		return INSTANCE;
	}

	/** status is the list tab: 0 open orders, 1 finished ones. */
	public BURequest requestloadOrders(long userid, int status) {
		return new BURequest().put("userid", userid).put("status", status);
	}

	public BURequest requestcancelOrder(long userid, long orderid, int orderstatusid, String reason) {
		return new BURequest().put("userid", userid).put("orderid", orderid)
				.put("orderstatusid", orderstatusid).put("reason", reason);
	}

	public BURequest requestloadCancelReasons() {
		return new BURequest();
	}
}
