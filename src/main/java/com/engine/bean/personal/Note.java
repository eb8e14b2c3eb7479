/*
 * Carries one notification as the list receives it: id, car, read status, title, body text,
 * creation time, type picture and sender title. Every field has only a getter, so a Note has no
 * setter to change it once filled.
 */
package com.engine.bean.personal;

/** A notification about a car; viewstatus "N" means not read yet. */
public class Note {

	private String msgid;
	private String usercarid;
	private String viewstatus;
	private String msgtitle;
	private String msgconent;
	private String createtime;
	private String msgtypepic;
	private String sendtitle;

	public String getMsgid() {
		return msgid;
	}

	public String getUsercarid() {
		return usercarid;
	}

	public String getViewstatus() {
		return viewstatus;
	}

	public String getMsgtitle() {
		return msgtitle;
	}

	public String getMsgconent() {
		return msgconent;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getMsgtypepic() {
		return msgtypepic;
	}

	public String getSendtitle() {
		return sendtitle;
	}
}
