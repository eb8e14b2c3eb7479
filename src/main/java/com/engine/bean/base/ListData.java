package com.engine.bean.base;

import java.util.List;

/** A list answer, {"data":[...]}. */
public class ListData<T> {

	private List<T> data;

	public List<T> getData() {
		return data;
	}
}
