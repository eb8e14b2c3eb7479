package com.drarono.carhousekeeper.localres;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarono.carhousekeeper.model.City;
import com.drarono.carhousekeeper.model.CompanyInfo;
import com.drarono.carhousekeeper.model.Responsibilities;
import com.drarono.carhousekeeper.parser.CityParser;
import com.drarono.carhousekeeper.parser.InsCompanyParser;
import com.drarono.carhousekeeper.parser.InsResponsibilityParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the data shipped in assets/localres: cities, insurance companies, rescue numbers and
 * accident responsibility cases with their pictures. A file that cannot be read gives an empty
 * list.
 */
public class LocalReader {

	static final String CITIES = "localres/cities.json";
	static final String PROVINCES = "localres/provinces.json";
	private static final String INS_COMPANIES = "localres/ins_companies.json";
	private static final String INS_ASSIST = "localres/ins_assist.json";
	private static final String INS_RESPONSIBILITY = "localres/ins_responsibility.json";

	private Context mContext;

	public LocalReader(Context context) {
		mContext = context;
	}

	/**
	 * The cities whose ParentID is the given province id, in file order.
	 */
	public List<City> returnCitiesOfProvince(String provinceId) {
		List<City> cities = new ArrayList<City>();
		for (City city : readCities(mContext)) {
			if (provinceId.equals(city.getParentID())) {
				cities.add(city);
			}
		}
		return cities;
	}

	public List<CompanyInfo> returnCompaniesOfInsurance() {
		return readCompanies(INS_COMPANIES);
	}

	/**
	 * Rescue services and the insurers' roadside assistance lines.
	 */
	public List<CompanyInfo> returnAssistOfInsurance() {
		return readCompanies(INS_ASSIST);
	}

	public List<Responsibilities> returnAssistOfResponsibility() {
		try {
			return new InsResponsibilityParser().parseJsonToResult(readAsset(mContext, INS_RESPONSIBILITY));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Responsibilities>();
		}
	}

	/**
	 * The picture of a responsibility case; name is its iconId (an asset path). Null if it cannot
	 * be read.
	 */
	public Bitmap returnImageOfResponsibility(String name) {
		InputStream in = null;
		try {
			in = mContext.getAssets().open(name);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private List<CompanyInfo> readCompanies(String fileName) {
		try {
			return new InsCompanyParser().parseJsonToResult(readAsset(mContext, fileName));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<CompanyInfo>();
		}
	}

	/**
	 * All cities of the city file, municipalities included.
	 */
	static ArrayList<City> readCities(Context context) {
		ArrayList<City> cities = null;
		try {
			cities = new CityParser().parseJsonToResult(readAsset(context, CITIES));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cities != null ? cities : new ArrayList<City>();
	}

	/**
	 * The whole asset as UTF-8 text.
	 */
	static String readAsset(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
