/*
 * Holds the paging state and the accumulated news items for a news list: a loading flag, a
 * more-data flag, the current page number and a list of items that only grows.
 */
package com.lorranix.ddlib.fudan.news.bean;

import java.util.ArrayList;
import java.util.List;

public class Bean_newscanche {

	private boolean isLoading = false;// 是否加载
	private boolean canloadMore = true;// 是否有更多数据
	private int currentPage; // 当前加载的页
	private List<Bean_news> canche; // 新闻缓存

	public Bean_newscanche() {
		canche = new ArrayList<Bean_news>();
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean isCanloadMore() {
		return canloadMore;
	}

	public void setCanloadMore(boolean canloadMore) {
		this.canloadMore = canloadMore;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public List<Bean_news> getCanche() {
		return canche;
	}

	/**
	 * Appends the given items to the existing list instead of replacing it, so the list returned
	 * by getCanche stays the same object and keeps every earlier page.
	 */
	public void setCanche(List<Bean_news> canches) {
		this.canche.addAll(canches);
	}

}
