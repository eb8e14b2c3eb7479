package com.drarono.carhousekeeper.model;

/**
 * One news article, read with Gson from the article reply: "facetitle", "publishtime",
 * "content" (the HTML body, Base64) and "template" (the page is shown only when it is present).
 */
public class WebNews {

	private String facetitle;
	private String publishtime;
	private String content;
	private String template;

	public String getFacetitle() {
		return facetitle;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public String getContent() {
		return content;
	}

	public String getTemplate() {
		return template;
	}
}
