/*
 * Plain holder that pairs an appended question string with a time string. Either value can stay
 * null, since neither the no-argument constructor nor the setters check anything.
 */
package com.drarono.carhousekeeper.db.model;

public class AppendQuestModel {

	private String mAppendQuest;
	private String mTime;

	public AppendQuestModel() {

	}

	public AppendQuestModel(String quest, String time) {
		mAppendQuest = quest;
		mTime = time;
	}

	public String getAppendQuest() {
		return mAppendQuest;
	}

	public String getTime() {
		return mTime;
	}

	public void setAppendQuest(String quest) {
		this.mAppendQuest = quest;
	}

	public void setTime(String time) {
		this.mTime = time;
	}
}
