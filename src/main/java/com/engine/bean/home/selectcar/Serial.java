package com.engine.bean.home.selectcar;

/** A car series; brandname is filled in by the client from its SerialList group. */
public class Serial {

	private long serialid;
	private String serialname;
	private String serialimg;
	private String brandname;

	public long getSerialid() {
		return serialid;
	}

	public String getSerialname() {
		return serialname;
	}

	public String getSerialimg() {
		return serialimg;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
}
