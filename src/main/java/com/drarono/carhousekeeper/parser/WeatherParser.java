/*
 * Turns a weather JSON string into a WeatherInfos. Top-level strings are copied across as they
 * are. Up to three entries of the Weather array become the weather for today, tomorrow and the day
 * after. parseWeather builds each of those entries, and buildPic supplies its picture string.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.model.WeatherInfos;
import com.drarono.template.commonlib.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherParser implements JsonParser<WeatherInfos> {
	@Override
	public WeatherInfos parseJsonToResult(String jsonString) throws Exception {

		// A null string gives null rather than an empty WeatherInfos. Malformed JSON throws from
		// the JSONObject constructor. Keys that are missing become empty strings through
		// optString.
		if (jsonString != null) {
			JSONObject result = new JSONObject(jsonString);
			WeatherInfos info = new WeatherInfos();
			// Index of today's entry. The next two days are read at offsets 1 and 2.
			int tmpInt = 0;
			info.setLocation(result.optString("Location"));
			info.setUpdateTime(result.optString("UpdateTime"));
			info.setWash(result.optString("Wash"));
			info.setWashDescription(result.optString("WashDescription"));
			info.setWashIndex(result.optString("WashIndex"));
			JSONArray WeatherArray = result.optJSONArray("Weather");
			// A day is set only when its entry exists. A two-element array fills today and
			// tomorrow and leaves the day after unset.
			if (info != null && WeatherArray != null && WeatherArray.length() > tmpInt) {
				info.setTodayWeather(parseWeather(WeatherArray.optJSONObject(tmpInt)));
				if (WeatherArray.length() > (tmpInt + 1)) {
					info.setTomorrowWeather(parseWeather(WeatherArray.optJSONObject(tmpInt + 1)));
				}
				if(WeatherArray.length() > (tmpInt + 2)) {
					info.setAfterTomorrowWeather(parseWeather(WeatherArray.optJSONObject(tmpInt + 2)));
				}
			}
			info.setWeatherID(result.optString("WeatherID"));
			return info;
		}

		return null;
	}

	/**
	 * A missing or non-object entry gives null, so that day in WeatherInfos stays null.
	 */
	private WeatherInfos.Weather parseWeather(JSONObject weatherToday) {
		if (weatherToday == null) {
			return null;
		}
		WeatherInfos.Weather todayWeather = new WeatherInfos.Weather();
		todayWeather.setDescription(weatherToday.optString("Descripton"));
		todayWeather.setPicture(buildPic(weatherToday.optJSONArray("Picture")));
		todayWeather.setTempRegion(weatherToday.optString("TempRegion"));
		todayWeather.setWind(weatherToday.optString("Wind"));
		return todayWeather;
	}

	/**
	 * Only the first element is used, with every "-3" in it replaced by "-4". A missing or empty
	 * array yields null.
	 */
	private String buildPic(JSONArray array) {
		String pic = null;
		if (array != null && array.length() >= 1) {
			pic = array.optString(0);
			pic = pic.replace("-3", "-4");
		}
		return pic;
	}
}
