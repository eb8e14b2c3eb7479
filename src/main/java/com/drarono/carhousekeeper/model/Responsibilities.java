package com.drarono.carhousekeeper.model;

/**
 * An accident responsibility case: its title, a description in two parts (shown joined), and
 * iconId, the asset path of its picture (list icon and detail screen).
 */
public class Responsibilities {

	private String title;
	private String iconId;
	private String intro;
	private String introId;
	private String intro01;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconId() {
		return iconId;
	}

	public void setIconId(String iconId) {
		this.iconId = iconId;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIntroId(String introId) {
		this.introId = introId;
	}

	public String getIntro01() {
		return intro01;
	}

	public void setIntro01(String intro01) {
		this.intro01 = intro01;
	}
}
