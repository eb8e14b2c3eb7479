/*
 * Reads a UTF-8 XML stream with a pull parser and builds one City for each dict element from its
 * key/string pairs. The keys CityId, CityName and EngName set the code, name and pinyin, and the
 * City objects are returned as a list.
 */
package com.view.carhousekeeper.Home.selectcity;

import android.util.Xml;

import com.engine.bean.personal.City;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Pull解析 Xml
 */
public class ImplCityParser implements ICityParser {
	@Override
	public List<City> parse(InputStream is) throws Exception {
		List<City> vCities = null;
		City vCity = null;
		// key and value carry over between tags, and every start tag applies the latest pair
		// again, so each field ends up holding the text of the string that follows its key.
		String key = null;
		String value = null;

		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(is, "UTF-8"); // 为xml设置要解析的xml数据
		int eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					vCities = new ArrayList<City>();
					break;

				case XmlPullParser.START_TAG:
					if (xpp.getName().equals("dict")) {
						vCity = new City();
					} else if (xpp.getName().equals("key")) {
						xpp.next();
						key = xpp.getText();
					} else if (xpp.getName().equals("string")) {
						xpp.next();
						value = xpp.getText();
					}

					// 给对象赋值
					if("CityId".equals(key)){
						vCity.setCode(value);
					}else if("CityName".equals(key)){
						vCity.setName(value);
					}else if("EngName".equals(key)){
						vCity.setPinyin(value);
					}

					break;

				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("dict")) {
						// Each City is added when its dict closes, so the list keeps document
						// order.
						vCities.add(vCity);
						vCity = null;
					}
					break;
			}
			eventType = xpp.next();
		}

		return vCities;
	}



	@Override
	public String serialize(List<City> cities) throws Exception {
		return null;
	}
}
