/*
 * Plain holder for one hot-recommendation item: title, author, publish date, summary, cover
 * address and data address. All are text, each with a getter and setter. Nothing is checked or
 * converted, so publishDate stays a string and any field may be null.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean;

import java.io.Serializable;

/**
 * 热门推荐的一项
 */
public class Bean_hotrecommend implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String author;
	private String publishDate;
	private String summary;
	/**
	 * coverURL and dataURL are stored exactly as given, with no check that they are absolute or
	 * well-formed.
	 */
	private String coverURL;
	private String dataURL;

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

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCoverURL() {
		return coverURL;
	}

	public void setCoverURL(String coverURL) {
		this.coverURL = coverURL;
	}

	public String getDataURL() {
		return dataURL;
	}

	public void setDataURL(String dataURL) {
		this.dataURL = dataURL;
	}

}
