package com.drarono.carhousekeeper.model;

import android.text.TextUtils;

/**
 * An insurance company or a rescue service with its phone number. carNumber is set only for the
 * companies of the user's own cars (the plate shown under the name).
 */
public class CompanyInfo {

	private String name;
	private String address;
	private String tel;
	private String intro;
	private String carNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	/**
	 * The same company: equal names.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CompanyInfo)) {
			return false;
		}
		return TextUtils.equals(name, ((CompanyInfo) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
