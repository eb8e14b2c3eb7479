/*
 * Holds a city record as five strings, CityID, CityName, EngName, ParentID and WeatherID, plus a
 * debug string, all behind plain accessors with no validation or derived values.
 */
package com.drarono.carhousekeeper.model;

//城市列表
public class City {
	/**
	 * CityID
	 */
	private String CityID;
	/***
	 * CityName
	 */
	private String CityName;
	/***
	 * EngName
	 */
	private String EngName;
	/**
	 * ParentID
	 */
	private String ParentID;
	/***
	 * WeatherID
	 */
	private String WeatherID;

	public String getCityID() {
		return CityID;
	}

	public void setCityID(String cityID) {
		CityID = cityID;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getEngName() {
		return EngName;
	}

	public void setEngName(String engName) {
		EngName = engName;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getWeatherID() {
		return WeatherID;
	}

	public void setWeatherID(String weatherID) {
		WeatherID = weatherID;
	}
	
	private String debug;
	
	

	public String getDebug() {
		return debug;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	/**
	 * Sets only the id and the name; EngName, ParentID, WeatherID and debug stay null.
	 */
	public City(String cityId,String cityName){
		this.CityID=cityId;
		this.CityName=cityName;
	}

	public City(){
		
	}
	 /**
	  * Returns just CityName, so wherever a City is turned into text only the name appears, and
	  * the result is null when no name was set.
	  */
	 @Override
	public String toString() {
		return this.CityName;
	}
}
