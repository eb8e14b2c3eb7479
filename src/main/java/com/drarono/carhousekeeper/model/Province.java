package com.drarono.carhousekeeper.model;

/**
 * A province of the home-city picker. The four municipalities (北京, 上海, 天津, 重庆) carry the
 * city id that ProvinceParser gives them and are picked directly as cities.
 */
public class Province {

	private String provinceId;
	private String provinceName;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	/**
	 * True for a municipality, whose id is a city id (201, 2401, 2601 or 3101).
	 */
	public boolean isCity() {
		return "201".equals(provinceId) || "2401".equals(provinceId)
				|| "2601".equals(provinceId) || "3101".equals(provinceId);
	}

	/**
	 * The name, shown by the picker's list.
	 */
	@Override
	public String toString() {
		return provinceName;
	}
}
