/*
 * Holds one page of collection search results: the book items plus the total count, next-page
 * address and detail switch, all stored as unchecked strings.
 */
package com.lorranix.ddlib.fudan.collections;

import java.util.List;

public class Bean_guancang {
	private List<Bean_guancang_item> items;// 图书信息
	private String totalResults; // 查询的总记录
	private String nextPageUrl; // 下一页的Url
	private String detailSwitch; // 是否可以取详
	public List<Bean_guancang_item> getItems() {
		return items;
	}
	public void setItems(List<Bean_guancang_item> items) {
		this.items = items;
	}
	public String getTotalResults() {
		return totalResults;
	}
	public void setTotalResults(String totalResults) {
		this.totalResults = totalResults;
	}
	public String getNextPageUrl() {
		return nextPageUrl;
	}
	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
	public String getDetailSwitch() {
		return detailSwitch;
	}
	public void setDetailSwitch(String detailSwitch) {
		this.detailSwitch = detailSwitch;
	}
	
	
	
}
