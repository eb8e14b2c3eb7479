package com.engine.model.carfee;

import com.engine.bean.home.CarFee;
import com.engine.http.BURequest;

import java.util.List;

/**
 * Requests of the expense sync (CarFeeService).
 */
public class ImplCarFee {

	private static final ImplCarFee INSTANCE = new ImplCarFee();

	private ImplCarFee() {
	}

	public static ImplCarFee getInstance() {
		return INSTANCE;
	}

	/** Uploads changed expenses and asks for everything changed on the server after lastuptime. */
	public BURequest addOrEditCarFeeInfo(List<CarFee> carfees, long userid, long lastuptime) {
		return new BURequest().put("userid", userid).put("lastuptime", lastuptime).put("carfees", carfees);
	}

	/** Asks for the expenses changed on the server after lastuptime (0: all). */
	public BURequest getUserCarFeeInfo(long userid, long lastuptime) {
		return new BURequest().put("userid", userid).put("lastuptime", lastuptime);
	}
}
