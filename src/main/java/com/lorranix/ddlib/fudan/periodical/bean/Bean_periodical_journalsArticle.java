package com.lorranix.ddlib.fudan.periodical.bean;

import java.io.Serializable;

/**
 * One article of an issue: its title, authors and the detail page, relative to /ddlib/.
 */
public class Bean_periodical_journalsArticle implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String author;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
