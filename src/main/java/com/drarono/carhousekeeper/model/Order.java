/*
 * Adds to JsonStatus a package-private Data list of OrederInfo records, with a getter and a
 * setter.
 */
package com.drarono.carhousekeeper.model;

import java.util.List;

public class Order extends JsonStatus {

	
	  List<OrederInfo> Data;

	public List<OrederInfo> getData() {
		return Data;
	}

	public void setData(List<OrederInfo> data) {
		Data = data;
	}

	
	
	
}
