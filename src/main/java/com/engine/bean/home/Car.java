package com.engine.bean.home;

/**
 * A user's car, as stored locally (com.engine.db.model.UserCarInfo) and exchanged with the backend.
 * The flags isdefault, isvalid and isadd hold "Y" or "N": isvalid "N" marks a deleted car, isadd "Y"
 * a car not yet uploaded.
 */
public class Car {

	private String usercarid;
	/** The id the car had on the client before the server gave it its own (upload answers only). */
	private String oldusercarid;
	private long userid;
	private int serialid;
	private String serialname;
	private int carid;
	private String carname;
	private String carfullname;
	private String carpic;
	private String prefixname;
	private String platenumber;
	private String engineid;
	private String buycartime;
	private long mileage;
	/** Fuel use in L/100km. */
	private double mpg;
	private String isdefault;
	private String isvalid;
	private String isadd;

	public Car() {
	}

	public String getUsercarid() {
		return usercarid;
	}

	public void setUsercarid(String usercarid) {
		this.usercarid = usercarid;
	}

	public String getOldusercarid() {
		return oldusercarid;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getSerialid() {
		return serialid;
	}

	public void setSerialid(int serialid) {
		this.serialid = serialid;
	}

	public String getSerialname() {
		return serialname;
	}

	public void setSerialname(String serialname) {
		this.serialname = serialname;
	}

	public int getCarid() {
		return carid;
	}

	public void setCarid(int carid) {
		this.carid = carid;
	}

	public String getCarname() {
		return carname;
	}

	public void setCarname(String carname) {
		this.carname = carname;
	}

	public String getCarfullname() {
		return carfullname;
	}

	public void setCarfullname(String carfullname) {
		this.carfullname = carfullname;
	}

	public String getCarpic() {
		return carpic;
	}

	public void setCarpic(String carpic) {
		this.carpic = carpic;
	}

	public String getPrefixname() {
		return prefixname;
	}

	public void setPrefixname(String prefixname) {
		this.prefixname = prefixname;
	}

	public String getPlatenumber() {
		return platenumber;
	}

	public void setPlatenumber(String platenumber) {
		this.platenumber = platenumber;
	}

	public String getEngineid() {
		return engineid;
	}

	public void setEngineid(String engineid) {
		this.engineid = engineid;
	}

	public String getBuycartime() {
		return buycartime;
	}

	public void setBuycartime(String buycartime) {
		this.buycartime = buycartime;
	}

	public long getMileage() {
		return mileage;
	}

	public void setMileage(long mileage) {
		this.mileage = mileage;
	}

	public double getMpg() {
		return mpg;
	}

	public void setMpg(double mpg) {
		this.mpg = mpg;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}

	public String getIsadd() {
		return isadd;
	}

	public void setIsadd(String isadd) {
		this.isadd = isadd;
	}
}
