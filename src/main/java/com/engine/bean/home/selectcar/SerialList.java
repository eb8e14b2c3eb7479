package com.engine.bean.home.selectcar;

import java.util.List;

/** The series of one brand group (a maker's sub-brand) under its name. */
public class SerialList {

	private String brandName;
	private List<Serial> list;

	public String getBrandName() {
		return brandName;
	}

	public List<Serial> getList() {
		return list;
	}
}
