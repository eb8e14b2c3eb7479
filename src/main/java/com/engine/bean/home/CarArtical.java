package com.engine.bean.home;

/** A car-care article in the home list; url is the page it opens. */
public class CarArtical {

	private String title;
	private String time;
	private String author;
	private String thumb;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getAuthor() {
		return author;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUrl() {
		return url;
	}
}
