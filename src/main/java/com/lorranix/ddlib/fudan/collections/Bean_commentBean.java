/*
 * Holds the review and description data for one book as plain strings. There is no logic, only a
 * getter and a setter per field.
 */
package com.lorranix.ddlib.fudan.collections;

/**
 * Every field stays null until its setter is called, and setters store the value as given without
 * any check.
 */
public class Bean_commentBean{

	private String isbn; // 图书ISBN号
	private String commentURL; // 图书评论连接
	private String commentURLMap; // 图书针对书评结构的细分连接
	private String detailURL; // 图书取详的连接
	private String searchURL;// 按关键字搜索此类图书连接
	private String notes; // 书评摘要
	private String photoURL; // 图书封面图片URL
	private String authorNotes; // 作者
	private String contentNotes; // 图书内容
	private String catalog; // 目录ICON图标的URL
	private String sourceName; // 来源名称
	private String probationUrl;

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getCommentURL() {
		return commentURL;
	}

	public void setCommentURL(String commentURL) {
		this.commentURL = commentURL;
	}

	public String getCommentURLMap() {
		return commentURLMap;
	}

	public void setCommentURLMap(String commentURLMap) {
		this.commentURLMap = commentURLMap;
	}

	public String getDetailURL() {
		return detailURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}

	public String getSearchURL() {
		return searchURL;
	}

	public void setSearchURL(String searchURL) {
		this.searchURL = searchURL;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public String getAuthorNotes() {
		return authorNotes;
	}

	public void setAuthorNotes(String authorNotes) {
		this.authorNotes = authorNotes;
	}

	public String getContentNotes() {
		return contentNotes;
	}

	public void setContentNotes(String contentNotes) {
		this.contentNotes = contentNotes;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getProbationUrl() {
		return probationUrl;
	}

	public void setProbationUrl(String probationUrl) {
		this.probationUrl = probationUrl;
	}
}
