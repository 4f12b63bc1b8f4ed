/*
 * Carries review and description data for one title, keyed by isbn: links for comments, details,
 * search, cover photo and a trial reading, plus note, author note, content note, catalog and
 * source text. Every field is a String that stays null until its setter runs, and nothing is
 * validated or derived. Unlike Bean_classifyItem it is not Serializable, so it cannot go into a
 * Bundle through putSerializable.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean;

/**
 * 信息评论bean
 */
public class Bean_commentBean {
	private String isbn;
	private String commentURL;
	/**
	 * The trailing underscore is part of the name, so the accessors are getCommentURLMap_ and
	 * setCommentURLMap_, and Gson with default settings would only fill it from a key spelled the
	 * same way.
	 */
	private String commentURLMap_;
	private String detailURL;
	private String searchURL;
	private String notes;
	private String photoURL;
	private String authorNotes;
	private String contentNotes;
	private String catalog;
	private String sourceName;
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

	public String getCommentURLMap_() {
		return commentURLMap_;
	}

	public void setCommentURLMap_(String commentURLMap_) {
		this.commentURLMap_ = commentURLMap_;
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
