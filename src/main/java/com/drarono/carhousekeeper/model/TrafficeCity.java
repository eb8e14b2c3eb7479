/*
 * Holds a list of Citys entries, each a cityName with a String array Data. The field is named
 * provinces but is read and replaced through getCity and setCity; it starts as an empty ArrayList,
 * so it stays non-null until setCity is passed null.
 */
package com.drarono.carhousekeeper.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 获取开通查询的城市与限行城市相同
 * 
 */
public class TrafficeCity {
	private ArrayList<Citys> provinces=new ArrayList<TrafficeCity.Citys>();
	
	
	public ArrayList<Citys> getCity() {
		return provinces;
	}

	public void setCity(ArrayList<Citys> city) {
		this.provinces = city;
	}

	



	@Override
	public String toString() {
		return "TrafficeCity [city=" + provinces + "]";
	}


	public static class Citys {
		private  String cityName;
		private String[] Data;
		
		@Override
		public String toString() {
			return "City [cityName=" + cityName + ", Data="
					+ Arrays.toString(Data) + "]";
		}
		public String getCityName() {
			return cityName;
		}
		public void setCityName(String cityName) {
			this.cityName = cityName;
		}
		public String[] getData() {
			return Data;
		}
		public void setData(String[] data) {
			Data = data;
		}
		
		
	}
	

}
