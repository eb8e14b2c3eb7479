/*
 * Plain data holder for a Q&A user or a registration reply; every value is stored and returned
 * exactly as set, with no checks.
 */
package com.drarono.carhousekeeper.db.model;

/**
 * A Q&A user: the profile and question statistics (askuser.ashx op=myinfo), or the reply to a
 * registration (user.ashx op=reg). Counts are kept as the strings the server sends.
 */
public class BbsUserModel {

	private String userid;
	private String username;
	private String userType;
	private String useravatar;
	private String registerTime;
	/**
	 * These three counts stay strings, so a caller that needs numbers must parse them and handle
	 * empty or non-numeric values.
	 */
	private String questCount;
	private String answerCount;
	private String bestAnswerCount;

	/** Registration reply */
	private String account;
	private String msg;
	private String uid;
	private String uname;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUseravatar() {
		return useravatar;
	}

	public void setUseravatar(String useravatar) {
		this.useravatar = useravatar;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getQuestCount() {
		return questCount;
	}

	public void setQuestCount(String questCount) {
		this.questCount = questCount;
	}

	public String getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}

	public void setBestAnswerCount(String bestAnswerCount) {
		this.bestAnswerCount = bestAnswerCount;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}
}
