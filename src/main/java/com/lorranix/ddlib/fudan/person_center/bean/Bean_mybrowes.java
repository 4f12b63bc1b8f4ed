package com.lorranix.ddlib.fudan.person_center.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 我的浏览: one page of the browsing history from myBrowseInfo.json. totalCount is the count of
 * all records, as text.
 */
public class Bean_mybrowes {
	@Expose
	private String totalCount;
	@Expose
	private List<Bean_mybrowes_item> browseHistoryList;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public List<Bean_mybrowes_item> getBrowseHistoryList() {
		return browseHistoryList;
	}

	public void setBrowseHistoryList(List<Bean_mybrowes_item> browseHistoryList) {
		this.browseHistoryList = browseHistoryList;
	}

}
