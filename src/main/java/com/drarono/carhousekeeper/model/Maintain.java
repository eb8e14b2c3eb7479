/*
 * Serializable maintenance package with an integer ID and price, a name, a description, a double
 * discount, a material discount kept as a String, and a list of MaintainItem entries. Serializing
 * it also serializes MtList, so the list implementation put there must be serializable; the
 * getters and setters do no checking, so unset fields stay null or zero.
 */
package com.drarono.carhousekeeper.model;

import java.io.Serializable;
import java.util.List;

/**
 * 保养包
 */
public class Maintain implements Serializable{
	
	private static final long serialVersionUID = 9092348050795256911L;

	private int DMGID;
	private String DMGName;
	private double  DMGDiscount;
	private String MaterialDiscount;
	private int DMGPrice;
	private String DMGDesc;
	
	private  List<MaintainItem> MtList;

	public int getDMGID() {
		return DMGID;
	}

	public void setDMGID(int dMGID) {
		DMGID = dMGID;
	}

	public String getDMGName() {
		return DMGName;
	}

	public void setDMGName(String dMGName) {
		DMGName = dMGName;
	}

	public double getDMGDiscount() {
		return DMGDiscount;
	}

	public void setDMGDiscount(double dMGDiscount) {
		DMGDiscount = dMGDiscount;
	}

	public String getMaterialDiscount() {
		return MaterialDiscount;
	}

	public void setMaterialDiscount(String materialDiscount) {
		MaterialDiscount = materialDiscount;
	}

	public int getDMGPrice() {
		return DMGPrice;
	}

	public void setDMGPrice(int dMGPrice) {
		DMGPrice = dMGPrice;
	}

	public String getDMGDesc() {
		return DMGDesc;
	}

	public void setDMGDesc(String dMGDesc) {
		DMGDesc = dMGDesc;
	}

	public List<MaintainItem> getMtList() {
		return MtList;
	}

	public void setMtList(List<MaintainItem> mtList) {
		MtList = mtList;
	}
	
	

}
