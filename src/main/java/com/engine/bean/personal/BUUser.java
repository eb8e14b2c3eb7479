/*
 * Holds the signed-in account as plain fields. userid and mobile have only getters, while the
 * display name, avatar URL and city have setters, so those three can be changed on an existing
 * object.
 */
package com.engine.bean.personal;

/** The signed-in user; userid 0 stands for a guest. */
public class BUUser {

	private long userid;
	private String mobile;
	private String showname;
	private String headerurl;
	private String usercity;

	public BUUser() {
	}

	public long getUserid() {
		return userid;
	}

	public String getMobile() {
		return mobile;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getHeaderurl() {
		return headerurl;
	}

	public void setHeaderurl(String headerurl) {
		this.headerurl = headerurl;
	}

	public String getUsercity() {
		return usercity;
	}

	public void setUsercity(String usercity) {
		this.usercity = usercity;
	}
}
