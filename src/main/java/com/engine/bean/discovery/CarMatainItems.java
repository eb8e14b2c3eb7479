package com.engine.bean.discovery;

import java.util.List;

/** The maintenance items of a car, and transferurl, the page listing shops that do them. */
public class CarMatainItems {

	private String transferurl;
	private List<CarMatain> data;

	public String getTransferurl() {
		return transferurl;
	}

	public List<CarMatain> getData() {
		return data;
	}
}
