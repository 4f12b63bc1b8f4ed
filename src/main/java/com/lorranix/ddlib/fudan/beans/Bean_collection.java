package com.lorranix.ddlib.fudan.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收藏: one page of the user's favourites. Gson fills it from the unit's favourites URL; the
 * keys are the field names, and totalCount arrives as text.
 */
public class Bean_collection implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	private String totalCount;
	@Expose
	private List<Bean_collection_listitem> favoritesList;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public List<Bean_collection_listitem> getFavoritesList() {
		return favoritesList;
	}

	public void setFavoritesList(List<Bean_collection_listitem> favoritesList) {
		this.favoritesList = favoritesList;
	}

}
