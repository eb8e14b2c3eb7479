/*
 * Pairs the queries a car-selection presenter serves with the show callbacks its view receives:
 * brands, serials for a brand id, year types for a serial id, and miles. showEmptyView blanks both
 * lists.
 */
package com.view.carhousekeeper.Personal.carmanager.selectcar;

import com.engine.bean.home.selectcar.BrandList;
import com.engine.bean.home.selectcar.Serial;
import com.engine.bean.home.selectcar.Type2;
import com.view.carhousekeeper.Personal.carmanager.CarContract;

import java.util.List;

public interface SelectCarContract {
	interface View extends CarContract.View {
		void showCarBrands(BrandList brandList);

		void showCarMiles(List<String> miles);

		void showCarSerials(List<Serial> serials);

		void showCarYearTypes(List<Type2> types);

		void showEmptyView();
	}

	interface Presenter {

		void getSerials(int brandid);

		void getYearTypes(long pid);

		void getMiles();

		void getBrands();
	}
}
