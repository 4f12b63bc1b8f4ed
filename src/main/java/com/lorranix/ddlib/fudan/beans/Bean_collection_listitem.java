package com.lorranix.ddlib.fudan.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One favourite in Bean_collection's favoritesList: its title, the name of its resource type and
 * the date it was added, all as text.
 */
public class Bean_collection_listitem implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	private String title;
	@Expose
	private String typeName;
	@Expose
	private String createDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
