/*
 * Holds one dealer record parsed from a JSON object. Every field is a String filled once in the
 * constructor and changeable through its setter. There is no database mapping; the class is
 * Serializable, so instances can be written as Java serialized objects.
 */
package com.drarono.carhousekeeper.db.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Dealer implements Serializable {
	/**
	 * Pinned so that serialized dealers do not depend on a computed version. Changing the fields
	 * can still make old serialized data unreadable.
	 */
	private static final long serialVersionUID = 3733266172535237315L;
	/**
	 * 经销商ID
	 */
	private String vendorID;
	/**
	 * 经销商简称
	 */
	private String vendorName;
	/**
	 * 经销商全称
	 */
	private String vendorFullName;
	/**
	 * 经销商电话
	 */
	private String vendorTel;
	/**
	 * 经销商销售地址
	 */
	private String vendorSaleAddr;
	/**
	 * 经销商热线
	 */
	private String CallCenterNumber;
	/**
	 * 经销商主页
	 */
	private String Vendorsite;
	/**
	 * 经销商地址的百度纬度
	 */
	private String GoogleMapLat;
	/**
	 * 经销商地址的百度经度
	 */
	private String GoogleMapLng;
	/**
	 * 优惠信息
	 */
	private String weighing;
	/**
	 * 新闻标题
	 */
	private String NewsTitle;
	/**
	 * 新闻URL
	 */
	private String NewsUrl;
	/**
	 * 新的经营模式
	 */
	private String VendorBizMode;

	/**
	 * Each key is read with optString, which returns an empty string for a missing key, so a field
	 * is never left null. Keys are case-sensitive and must match the JSON exactly, for example
	 * CallCenterNumber and not callCenterNumber. A null jsonObject throws NullPointerException.
	 */
	public Dealer(JSONObject jsonObject) {

		vendorID = jsonObject.optString("vendorID");
		vendorName = jsonObject.optString("vendorName");
		vendorFullName = jsonObject.optString("vendorFullName");
		vendorTel = jsonObject.optString("vendorTel");
		vendorSaleAddr = jsonObject.optString("vendorSaleAddr");
		CallCenterNumber = jsonObject.optString("CallCenterNumber");
		Vendorsite = jsonObject.optString("Vendorsite");
		// Latitude and longitude stay strings as sent; nothing here parses or range-checks them.
		GoogleMapLat = jsonObject.optString("GoogleMapLat");
		GoogleMapLng = jsonObject.optString("GoogleMapLng");
		weighing = jsonObject.optString("weighing");
		NewsTitle = jsonObject.optString("NewsTitle");
		NewsUrl = jsonObject.optString("NewsUrl");
		VendorBizMode = jsonObject.optString("VendorBizMode");
	}

	public String getVendorID() {
		return vendorID;
	}

	public void setVendorID(String vendorID) {
		this.vendorID = vendorID;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getVendorFullName() {
		return vendorFullName;
	}

	public void setVendorFullName(String vendorFullName) {
		this.vendorFullName = vendorFullName;
	}

	public String getVendorTel() {
		return vendorTel;
	}

	public void setVendorTel(String vendorTel) {
		this.vendorTel = vendorTel;
	}

	public String getVendorSaleAddr() {
		return vendorSaleAddr;
	}

	public void setVendorSaleAddr(String vendorSaleAddr) {
		this.vendorSaleAddr = vendorSaleAddr;
	}

	public String getCallCenterNumber() {
		return CallCenterNumber;
	}

	public void setCallCenterNumber(String callCenterNumber) {
		CallCenterNumber = callCenterNumber;
	}

	public String getVendorsite() {
		return Vendorsite;
	}

	public void setVendorsite(String vendorsite) {
		Vendorsite = vendorsite;
	}

	public String getGoogleMapLat() {
		return GoogleMapLat;
	}

	public void setGoogleMapLat(String googleMapLat) {
		GoogleMapLat = googleMapLat;
	}

	public String getGoogleMapLng() {
		return GoogleMapLng;
	}

	public void setGoogleMapLng(String googleMapLng) {
		GoogleMapLng = googleMapLng;
	}

	public String getWeighing() {
		return weighing;
	}

	public void setWeighing(String weighing) {
		this.weighing = weighing;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}

	public String getNewsUrl() {
		return NewsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		NewsUrl = newsUrl;
	}

	public String getVendorBizMode() {
		return VendorBizMode;
	}

	public void setVendorBizMode(String vendorBizMode) {
		VendorBizMode = vendorBizMode;
	}

}
