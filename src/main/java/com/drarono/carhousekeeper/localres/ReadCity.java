package com.drarono.carhousekeeper.localres;

import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.model.City;
import com.drarono.carhousekeeper.model.Province;
import com.drarono.carhousekeeper.parser.ProvinceParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The city and province lists of assets/localres, read through the application context. The ids
 * are the ones the weather, fuel price and limit services take as cityid. A file that cannot be
 * read gives an empty list.
 */
public class ReadCity {

	public static ArrayList<City> returnAllCities() {
		return LocalReader.readCities(KeeperApp.getInstance());
	}

	public static List<Province> returnAllProvinces() {
		List<Province> provinces = null;
		try {
			provinces = new ProvinceParser().parseJsonToResult(
					LocalReader.readAsset(KeeperApp.getInstance(), LocalReader.PROVINCES));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return provinces != null ? provinces : new ArrayList<Province>();
	}
}
