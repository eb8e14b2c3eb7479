package com.engine.bean.base;

/** A single text answer, {"data":"..."}. */
public class StringData {

	private String data;

	public String getData() {
		return data;
	}
}
