/*
 * Response wrapper that adds a list of Dealer records, under the field name Data, to what
 * JsonStatus carries.
 */
package com.drarono.carhousekeeper.model;

import java.util.List;

public class DealerList extends JsonStatus{

	private List<Dealer> Data;

	public List<Dealer> getData() {
		return Data;
	}

	public void setData(List<Dealer> data) {
		Data = data;
	}
}
