/*
 * Builds the picker's three requests from one shared instance: all brands, then one brand's series
 * by masterbrandid, then one series' model years by serialid.
 */
package com.engine.model.selectcar;

import com.engine.http.BURequest;

/**
 * Requests of the car model picker (SelectCarService).
 */
public class ImplSelectCar {

	private static final ImplSelectCar INSTANCE = new ImplSelectCar();

	private ImplSelectCar() {
	}

	public static ImplSelectCar getInstance() {
		return INSTANCE;
	}

	public BURequest requrestGetBrands() {
		return new BURequest();
	}

	public BURequest requrestGetSerials(int masterbrandid) {
		return new BURequest().put("masterbrandid", masterbrandid);
	}

	/**
	 * serialid is a long, the same type as Serial.getSerialid.
	 */
	public BURequest requrestGetYearTypes(long serialid) {
		return new BURequest().put("serialid", serialid);
	}
}
