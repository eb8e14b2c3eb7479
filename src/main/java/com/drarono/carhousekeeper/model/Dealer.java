/*
 * Serializable record of one dealer: name, numeric ID, address, a longitude/latitude pair, a
 * call-center number, hour and material discounts, weekday and off-day time strings, a service
 * string and a list of Maintain packages. Every field is read and written only through plain
 * getters and setters with no checks or defaults, so unset strings and the list stay null and
 * unset numbers stay zero.
 */
package com.drarono.carhousekeeper.model;

import java.io.Serializable;
import java.util.List;

/**
 * 经销商model
 */
public class Dealer implements Serializable{

	private static final long serialVersionUID = 6005125994413111190L;
	private String DealerName;
	private int DealerID;
	private String DealerAddress;
	private double BaiduMapLng;
	private double BaiduMapLat;
	private String CallCenterNumber;
	/**
	 * Package-private, unlike the private fields around them, so classes in this package can read
	 * these directly. Here the material discount is a float, while Maintain keeps its own
	 * MaterialDiscount as a String.
	 */
	float HourDiscount,MaterialDiscount;
	String WorkDayTime,OffDayTime;
	/**
	 * Java serialization of a Dealer also walks this list, so it succeeds only if the List
	 * implementation stored here is serializable; its Maintain and MaintainItem elements already
	 * are.
	 */
	private List<Maintain> MaintainList;
	String DealerService;
	public String getDealerName() {
		return DealerName;
	}
	public void setDealerName(String dealerName) {
		DealerName = dealerName;
	}
	public int getDealerID() {
		return DealerID;
	}
	public void setDealerID(int dealerID) {
		DealerID = dealerID;
	}
	public String getDealerAddress() {
		return DealerAddress;
	}
	public void setDealerAddress(String dealerAddress) {
		DealerAddress = dealerAddress;
	}
	
	public double getBaiduMapLng() {
		return BaiduMapLng;
	}
	public void setBaiduMapLng(double baiduMapLng) {
		BaiduMapLng = baiduMapLng;
	}
	public double getBaiduMapLat() {
		return BaiduMapLat;
	}
	public void setBaiduMapLat(double baiduMapLat) {
		BaiduMapLat = baiduMapLat;
	}
	public String getCallCenterNumber() {
		return CallCenterNumber;
	}
	public void setCallCenterNumber(String callCenterNumber) {
		CallCenterNumber = callCenterNumber;
	}


	public float getHourDiscount() {
		return HourDiscount;
	}
	public void setHourDiscount(float hourDiscount) {
		HourDiscount = hourDiscount;
	}
	public float getMaterialDiscount() {
		return MaterialDiscount;
	}
	public void setMaterialDiscount(float materialDiscount) {
		MaterialDiscount = materialDiscount;
	}
	public String getWorkDayTime() {
		return WorkDayTime;
	}
	public void setWorkDayTime(String workDayTime) {
		WorkDayTime = workDayTime;
	}
	public String getOffDayTime() {
		return OffDayTime;
	}
	public void setOffDayTime(String offDayTime) {
		OffDayTime = offDayTime;
	}
	public String getDealerService() {
		return DealerService;
	}
	public void setDealerService(String dealerService) {
		DealerService = dealerService;
	}
	public List<Maintain> getMaintainList() {
		return MaintainList;
	}
	public void setMaintainList(List<Maintain> maintainList) {
		MaintainList = maintainList;
	}
	
	
	
}
