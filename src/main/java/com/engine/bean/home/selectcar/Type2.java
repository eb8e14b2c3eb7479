package com.engine.bean.home.selectcar;

/** A car model together with its model year, the flat row of the model picker. */
public class Type2 {

	private long carid;
	private String carname;
	private int yearid;
	private String yearname;

	public Type2() {
	}

	public long getCarid() {
		return carid;
	}

	public void setCarid(long carid) {
		this.carid = carid;
	}

	public String getCarname() {
		return carname;
	}

	public void setCarname(String carname) {
		this.carname = carname;
	}

	public void setYearid(int yearid) {
		this.yearid = yearid;
	}

	public String getYearname() {
		return yearname;
	}

	public void setYearname(String yearname) {
		this.yearname = yearname;
	}
}
