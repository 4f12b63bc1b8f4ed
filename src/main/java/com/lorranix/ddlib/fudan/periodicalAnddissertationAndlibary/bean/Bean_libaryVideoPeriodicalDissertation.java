/*
 * Holds one page of search results together with the query that produced it: the Chinese and
 * English search links, the list of hits, the keyword, the previous keyword, the field searched,
 * sort order, type and paging counters. All scalar values, counts and page numbers included, are
 * kept as Strings, so a caller doing arithmetic must parse them first and handle null. The class
 * only holds values and has no logic linking one field to another.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean;

import java.util.List;

/**
 * 馆藏文献，期刊，视频bean
 */
public class Bean_libaryVideoPeriodicalDissertation {
	private String chSearchURL;
	private String enSearchURL;
	/**
	 * setSearch stores the list object itself and getSearch hands back that same object, so
	 * changes a caller makes to the returned list show up in this bean.
	 */
	private List<Bean_search_list> search;
	private String user;
	private String keyword;
	private String lastKeyword;
	private String searchField;
	private String isSecondSearch;
	private String sortType;
	private String typeName;
	private String typeID;
	/**
	 * The page number is kept as text and travels with shouRow, pageCount and recordCount below;
	 * nothing here checks that it lies within pageCount.
	 */
	private String currentPage;
	// 一页内的记录数
	private String shouRow;
	// 页数由服务端返回
	private String pageCount;
	/**
	 * Kept apart from recordCount and lastRecordCount; the bean does not keep the three in step,
	 * and each holds only what was set.
	 */
	private String totalCount;

	// 记录数由服务端返回
	private String recordCount;
	// 由服务端返回
	private String lastRecordCount;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getChSearchURL() {
		return chSearchURL;
	}

	public void setChSearchURL(String chSearchURL) {
		this.chSearchURL = chSearchURL;
	}

	public String getEnSearchURL() {
		return enSearchURL;
	}

	public void setEnSearchURL(String enSearchURL) {
		this.enSearchURL = enSearchURL;
	}

	public List<Bean_search_list> getSearch() {
		return search;
	}

	public void setSearch(List<Bean_search_list> search) {
		this.search = search;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLastKeyword() {
		return lastKeyword;
	}

	public void setLastKeyword(String lastKeyword) {
		this.lastKeyword = lastKeyword;
	}

	public String getSearchField() {
		return searchField;
	}

	public void setSearchField(String searchField) {
		this.searchField = searchField;
	}

	public String getIsSecondSearch() {
		return isSecondSearch;
	}

	public void setIsSecondSearch(String isSecondSearch) {
		this.isSecondSearch = isSecondSearch;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getShouRow() {
		return shouRow;
	}

	public void setShouRow(String shouRow) {
		this.shouRow = shouRow;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public String getLastRecordCount() {
		return lastRecordCount;
	}

	public void setLastRecordCount(String lastRecordCount) {
		this.lastRecordCount = lastRecordCount;
	}

}
