/*
 * Holds one page of a news-notice list as Gson fills it in Request_newsnotify_type_list. The field
 * names must match the JSON keys, so renaming a field stops it from being filled. Paging values
 * stay as the strings received.
 */
package com.lorranix.ddlib.fudan.newsnotify.bean;

import java.util.List;

public class Bean_newsnotify_type_list {
	private String shouRow;
	private String currentPage;
	private String recordCount;
	private String unitID;
	/**
	 * Items on this page; Gson leaves it null when the key is absent from the JSON.
	 */
	private List<Bean_newsnotify_type_list_item> publish;

	public String getShouRow() {
		return shouRow;
	}

	public void setShouRow(String shouRow) {
		this.shouRow = shouRow;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getUnitID() {
		return unitID;
	}

	public void setUnitID(String unitID) {
		this.unitID = unitID;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public List<Bean_newsnotify_type_list_item> getPublish() {
		return publish;
	}

	public void setPublish(List<Bean_newsnotify_type_list_item> publish) {
		this.publish = publish;
	}

}
