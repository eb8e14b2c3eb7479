package com.drarono.carhousekeeper.model;

/**
 * A forum user (user.ashx op=get), or the reply of a forum login (status, uid, uname and the
 * error text in msg). All values are kept as the strings the server sends.
 */
public class BbsUser {

	private String status;
	private String uid;
	private String uname;
	private String error;

	private String userid;
	private String username;
	private String usergrade;
	private String useravatar;
	private String postcount;
	private String money;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsergrade() {
		return usergrade;
	}

	public void setUsergrade(String usergrade) {
		this.usergrade = usergrade;
	}

	public void setUseravatar(String useravatar) {
		this.useravatar = useravatar;
	}

	public String getPostcount() {
		return postcount;
	}

	public void setPostcount(String postcount) {
		this.postcount = postcount;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
