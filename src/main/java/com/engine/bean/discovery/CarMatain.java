package com.engine.bean.discovery;

/** One maintenance item due for the current car. */
public class CarMatain {

	private String itemname;
	private String itemdesc;

	public String getItemname() {
		return itemname;
	}

	public String getItemdesc() {
		return itemdesc;
	}
}
