package com.engine.bean.home.selectcar;

import java.util.List;

/** All brands, and the hot brands shown above them. */
public class BrandList {

	private List<Brand> brandlist;
	private List<Brand> hotbrandlist;

	public List<Brand> getBrandlist() {
		return brandlist;
	}

	public List<Brand> getHotbrandlist() {
		return hotbrandlist;
	}
}
