/*
 * Holds paging state for a loadable list: whether more pages may be fetched, whether a fetch is
 * running, the current page number, and the items gathered so far. canLoadMore starts true and
 * isLoading starts false.
 */
package com.lorranix.ddlib.fudan.video.bean;

import java.util.ArrayList;
import java.util.List;

public class Bean_hot {
	
	private boolean canLoadMore = true;
	private boolean isLoading = false;
	private int currentpage;
	private List<Bean_hot_video_typeitem> canche = new ArrayList<Bean_hot_video_typeitem>();
	
	public boolean isLoading() {
		return isLoading;
	}
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
	public int getCurrentpage() {
		return currentpage;
	}
	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}
	public boolean isCanLoadMore() {
		return canLoadMore;
	}
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}
	public List<Bean_hot_video_typeitem> getCanche() {
		return canche;
	}
	/**
	 * Appends to the existing cache instead of replacing it, so repeated calls accumulate pages; a
	 * null argument throws NullPointerException from addAll.
	 */
	public void setCanche(List<Bean_hot_video_typeitem> canchen) {
		canche.addAll(canchen);
	}
	
}
