/*
 * One browsing-history entry holding a title and a detail page address. Both fields carry @Expose,
 * so a Gson limited to exposed fields still reads them.
 */
package com.lorranix.ddlib.fudan.person_center.bean;

import com.google.gson.annotations.Expose;

public class Bean_mybrowes_item {
	@Expose
	private String title;
	@Expose
	private String detailURL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetailURL() {
		return detailURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}

}
