package com.drarono.carhousekeeper.db.model;

/**
 * One question of a search result (id, title, author, time, status, answer count), or one answer
 * of a question page (content in title, picture, author, time, best-answer flag). Status "2" is a
 * solved question; isGood is "true" for the best answer.
 */
public class NormalQuestModel {

	private String id;
	private String title;
	private String author;
	private String updatetime;
	private String status;
	private String userId;
	private String userName;
	private String questCount;
	private String imageUrl;
	private String isGood;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getQuestCount() {
		return questCount;
	}

	public void setQuestCount(String questCount) {
		this.questCount = questCount;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIsGood() {
		return isGood;
	}

	public void setIsGood(String isGood) {
		this.isGood = isGood;
	}
}
