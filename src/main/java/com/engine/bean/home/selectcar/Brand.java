package com.engine.bean.home.selectcar;

/** A car maker in the brand picker; firstletter is its index letter, brandlogo an image URL. */
public class Brand {

	private int brandid;
	private String brandname;
	private String brandlogo;
	private String firstletter;

	public int getBrandid() {
		return brandid;
	}

	public String getBrandname() {
		return brandname;
	}

	public String getBrandlogo() {
		return brandlogo;
	}

	public String getFirstletter() {
		return firstletter;
	}
}
