package com.engine.bean.home.selectcar;

import java.util.List;

/** The models (types) of one model year of a series. */
public class YearType {

	private int yearid;
	private String yearname;
	private List<Type> typeList;

	public int getYearid() {
		return yearid;
	}

	public String getYearname() {
		return yearname;
	}

	public List<Type> getTypeList() {
		return typeList;
	}
}
