package com.lorranix.ddlib.fudan.person_center.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 我的搜索: one page of the search history from mySearch.json. totalCount is the count of all
 * records, as text.
 */
public class Bean_mysearch {
	@Expose
	private String totalCount;
	@Expose
	private List<Bean_mysearch_item> searchHistoryList;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public List<Bean_mysearch_item> getSearchHistoryList() {
		return searchHistoryList;
	}

	public void setSearchHistoryList(List<Bean_mysearch_item> searchHistoryList) {
		this.searchHistoryList = searchHistoryList;
	}

}
