/*
 * Tracks the paging state of one tab and holds every app loaded for it so far.
 */
package com.lorranix.ddlib.fudan.recommend.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one recommend tab that are already loaded, kept by Activity_recommend.
 */
public class Bean_Appcanche {

	private boolean isLoading = false;// 是否加载
	/**
	 * Starts true, so the first page is always fetched.
	 */
	private boolean canloadMore = true;// 是否有更多数据
	private int currentPage; // 当前加载的页
	private List<AppProductInfo> canche; // 应用缓存

	public Bean_Appcanche() {
		// The list is created here, so getCanche never returns null.
		canche = new ArrayList<AppProductInfo>();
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

	public List<AppProductInfo> getCanche() {
		return canche;
	}

	// 追加一页
	public void setCanche(List<AppProductInfo> canches) {
		// Appends rather than replaces: passing the same page twice stores its apps twice, and a
		// null list throws.
		this.canche.addAll(canches);
	}

}
