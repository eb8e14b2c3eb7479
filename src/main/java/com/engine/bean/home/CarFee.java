package com.engine.bean.home;

import java.io.Serializable;

/**
 * One expense of a car, as stored locally (com.engine.db.model.UserCarFeeInfo) and exchanged with
 * the backend. consumedate is "yyyy-MM-dd"; consumefee is in whole yuan. isvalid "N" marks a deleted
 * record; syncFlag "Y" a local change not yet uploaded.
 */
public class CarFee implements Serializable, Comparable<CarFee> {

	private String consumeid;
	private long userid;
	private String usercarid;
	private String carnumber;
	private String consumetype;
	private long consumefee;
	private String consumedate;
	private String createtime;
	private long lastuptime;
	private String isvalid;
	private String isadd;
	private String syncflag;
	/** List display only: whether this record opens its day's group. */
	private transient boolean isHead;

	public String getConsumeid() {
		return consumeid;
	}

	public void setConsumeid(String consumeid) {
		this.consumeid = consumeid;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getUsercarid() {
		return usercarid;
	}

	public void setUsercarid(String usercarid) {
		this.usercarid = usercarid;
	}

	public String getCarNumber() {
		return carnumber;
	}

	public void setCarNumber(String carnumber) {
		this.carnumber = carnumber;
	}

	public String getConsumetype() {
		return consumetype;
	}

	public void setConsumetype(String consumetype) {
		this.consumetype = consumetype;
	}

	public long getConsumefee() {
		return consumefee;
	}

	public void setConsumefee(long consumefee) {
		this.consumefee = consumefee;
	}

	public String getConsumedate() {
		return consumedate;
	}

	public void setConsumedate(String consumedate) {
		this.consumedate = consumedate;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public long getLastuptime() {
		return lastuptime;
	}

	public void setLastuptime(long lastuptime) {
		this.lastuptime = lastuptime;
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

	public String getSyncFlag() {
		return syncflag;
	}

	public void setSyncFlag(String syncflag) {
		this.syncflag = syncflag;
	}

	public boolean isHead() {
		return isHead;
	}

	public void setIsHead(boolean isHead) {
		this.isHead = isHead;
	}

	/**
	 * Newest first, the order of the expense book: by consumedate, then createtime, both descending.
	 */
	@Override
	public int compareTo(CarFee another) {
		int c = compare(another.consumedate, consumedate);
		return c != 0 ? c : compare(another.createtime, createtime);
	}

	private static int compare(String a, String b) {
		if (a == null)
			return b == null ? 0 : -1;
		return b == null ? 1 : a.compareTo(b);
	}
}
