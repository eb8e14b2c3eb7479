/*
 * Holds one location's weather report: three Weather objects for today, tomorrow and the day
 * after, plus location, update time, wash fields and a weather id. Every field is a String or a
 * nested Weather and is set and read through plain accessors, with no checks. The nested Weather
 * class holds one day's description, picture, temperature range and wind.
 */
package com.drarono.carhousekeeper.model;

public class WeatherInfos {

	/**
	 * Fields stay null until their setter is called, and toString prints unset ones as "null".
	 */
	private String Location;
	private String UpdateTime;
	/**
	 * The three day slots are set independently; nothing requires all of them to be filled.
	 */
	private Weather todayWeather;
	private Weather tomorrowWeather;
	private Weather afterTomorrowWeather;
	private String Wash;
	private String WashDescription;
	private String WashIndex;
	private String WeatherID;

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getWash() {
		return Wash;
	}

	public void setWash(String wash) {
		Wash = wash;
	}

	public String getWashDescription() {
		return WashDescription;
	}

	public void setWashDescription(String washDescription) {
		WashDescription = washDescription;
	}

	public String getWashIndex() {
		return WashIndex;
	}

	public void setWashIndex(String washIndex) {
		WashIndex = washIndex;
	}

	public String getWeatherID() {
		return WeatherID;
	}

	public void setWeatherID(String weatherID) {
		WeatherID = weatherID;
	}

	public Weather getTodayWeather() {
		return todayWeather;
	}

	public void setTodayWeather(Weather todayWeather) {
		this.todayWeather = todayWeather;
	}

	public Weather getTomorrowWeather() {
		return tomorrowWeather;
	}

	public void setTomorrowWeather(Weather tomorrowWeather) {
		this.tomorrowWeather = tomorrowWeather;
	}

	public Weather getAfterTomorrowWeather() {
		return afterTomorrowWeather;
	}

	public void setAfterTomorrowWeather(Weather afterTomorrowWeather) {
		this.afterTomorrowWeather = afterTomorrowWeather;
	}

	/**
	 * The nested Weather values appear through their own toString.
	 */
	@Override
	public String toString() {
		return "WeatherInfos [Location=" + Location + ", UpdateTime="
				+ UpdateTime + ", Wash=" + Wash + ", WashDescription="
				+ WashDescription + ", WashIndex=" + WashIndex
				+ ", WeatherID=" + WeatherID + ", todayWeather=" + todayWeather
				+ ", tomorrowWeather=" + tomorrowWeather
				+ ", afterTomorrowWeather=" + afterTomorrowWeather + "]";
	}

	/**
	 * Static, so a Weather can be created and set before any WeatherInfos exists and then passed
	 * to the day setters.
	 */
	public static class Weather {
		private String Description;
		private String Picture;
		private String TempRegion;
		private String Wind;

		public String getDescription() {
			return Description;
		}

		/**
		 * The parameter is spelled descripton, but it sets Description.
		 */
		public void setDescription(String descripton) {
			Description = descripton;
		}

		public String getPicture() {
			return Picture;
		}

		public void setPicture(String picture) {
			Picture = picture;
		}

		public String getTempRegion() {
			return TempRegion;
		}

		public void setTempRegion(String tempRegion) {
			TempRegion = tempRegion;
		}

		public String getWind() {
			return Wind;
		}

		public void setWind(String wind) {
			Wind = wind;
		}

		@Override
		public String toString() {
			return "Weather [Description=" + Description + ", Picture="
					+ Picture + ", TempRegion=" + TempRegion + ", Wind=" + Wind
					+ "]";
		}

	}
}
