/*
 * Holds the dealer service endpoints and builds the signed maintenance-dealer query URL.
 */
package com.drarono.carhousekeeper.vendor;

import com.drarono.carhousekeeper.model.CarYearType;
import com.drarono.carhousekeeper.util.net.MD5Sign;

public class DealerApi {
	public static final String MAINTENANCE_LIST = "http://api.service.example/dealer/api.ashx";
	public static final String ONLINEORDER = "http://api.service.example/dealer/api.ashx";
	public static final String Car_YearType = "http://api.service.example/webapi/list.ashx?queryid=28&car_id=";
	public static final String Car_Image = "http://api.service.example/webapi/list.ashx?queryid=7&serialid=";

	/**
	 * The query is assembled first, e.g.
	 * ?method=bit.dealer.maintaindealerinfo&serialid=S&caryear=Y&cityid=C, then signed, and only
	 * then given &sign= and prefixed with the base URL.
	 */
	public static String getMaintenanceUrl(CarYearType model, String cityId) {
		StringBuilder address = new StringBuilder();
		address.append("?method=bit.dealer.maintaindealerinfo");
		address.append("&serialid=").append(model.getSerialID()).append("&caryear=")
				.append(model.getCar_YearType()).append("&cityid=").append(cityId);
		// The signature covers only the query string built so far, not the host and not the sign
		// parameter itself.
		String sign = MD5Sign.MD5Sign(address.toString());
		address.append("&sign=").append(sign);

		return DealerApi.MAINTENANCE_LIST.concat(address.toString());
	}
	
	/**
	 * The serial id is appended as given, with no encoding, directly after serialid=.
	 */
	public static String getCarImage(String serialid) {
		return Car_Image.concat(serialid);
	}

}
