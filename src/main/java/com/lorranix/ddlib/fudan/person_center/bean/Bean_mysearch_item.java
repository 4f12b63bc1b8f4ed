/*
 * Carries one saved search as five String fields, each marked with Gson's @Expose, so that a Gson
 * built with excludeFieldsWithoutExposeAnnotation() reads and writes all of them and skips any
 * field added without the annotation.
 */
package com.lorranix.ddlib.fudan.person_center.bean;

import com.google.gson.annotations.Expose;

public class Bean_mysearch_item {	
	@Expose 
	private String createDate;
	@Expose 
	private String keyword;
	@Expose 
	private String typeID;
	@Expose 
	private String returnNum;
	@Expose 
	private String searchURL;
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getTypeID() {
		return typeID;
	}
	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}
	/**
	 * returnNum is text; parse it before numeric use.
	 */
	public String getReturnNum() {
		return returnNum;
	}
	public void setReturnNum(String returnNum) {
		this.returnNum = returnNum;
	}
	public String getSearchURL() {
		return searchURL;
	}
	public void setSearchURL(String searchURL) {
		this.searchURL = searchURL;
	}
	
}
