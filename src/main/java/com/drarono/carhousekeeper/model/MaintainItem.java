/*
 * Serializable pair of an integer MIID and a name MIName; both fields are package-private and
 * exposed through unchecked getters and setters.
 */
package com.drarono.carhousekeeper.model;

import java.io.Serializable;

/**
 * 保养项
 */
public class MaintainItem implements Serializable{
	
	private static final long serialVersionUID = -8463676418209617226L;
	
	
	int MIID;
	String MIName;
	public int getMIID() {
		return MIID;
	}
	public void setMIID(int mIID) {
		MIID = mIID;
	}
	public String getMIName() {
		return MIName;
	}
	public void setMIName(String mIName) {
		MIName = mIName;
	}
	

}
