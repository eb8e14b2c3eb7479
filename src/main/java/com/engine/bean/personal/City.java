package com.engine.bean.personal;

/** A city: its name, code and the pinyin its list is sorted and indexed by. */
public class City {

	private String name;
	private String code;
	private String pinyin;

	public City() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
