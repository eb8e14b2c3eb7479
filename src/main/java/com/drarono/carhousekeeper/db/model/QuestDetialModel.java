/*
 * Holds one question page. Follow-ups accumulate one at a time through addAppendQuest, while the
 * answer list is replaced as a whole through setmList. All fields start null, and the getters
 * return them unchanged.
 */
package com.drarono.carhousekeeper.db.model;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * One question page: the question itself, its follow-ups (null until one is added) and its
 * answers, best answer first. Status "2" is a solved question.
 */
public class QuestDetialModel {

	private String mId;
	private String mTitle;
	private String mContent;
	private String mContentImage;
	private String mUserId;
	private String mUserName;
	private String mCreateTime;
	private String mStatus;
	/**
	 * Stays null until the first addAppendQuest, so a question with no follow-ups returns null
	 * from getmAppendCotent rather than an empty list.
	 */
	private ArrayList<AppendQuestModel> mAppendCotent;
	/**
	 * Kept in whatever order the caller built it; this class does not sort answers.
	 */
	private LinkedList<NormalQuestModel> mList;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmContentImage() {
		return mContentImage;
	}

	public void setmContentImage(String mContentImage) {
		this.mContentImage = mContentImage;
	}

	public String getmUserId() {
		return mUserId;
	}

	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public String getmStatus() {
		return mStatus;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public ArrayList<AppendQuestModel> getmAppendCotent() {
		return mAppendCotent;
	}

	public void addAppendQuest(AppendQuestModel appendQuest) {
		// Created on first add, so follow-ups are kept in the order of the calls. Duplicates are
		// not filtered.
		if (mAppendCotent == null) {
			mAppendCotent = new ArrayList<AppendQuestModel>();
		}
		mAppendCotent.add(appendQuest);
	}

	public LinkedList<NormalQuestModel> getmList() {
		return mList;
	}

	public void setmList(LinkedList<NormalQuestModel> mList) {
		// Stores the caller's list itself, so later changes to it are seen through getmList.
		this.mList = mList;
	}
}
