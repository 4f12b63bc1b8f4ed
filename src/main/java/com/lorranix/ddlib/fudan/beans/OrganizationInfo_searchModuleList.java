/*
 * Data holder for one search module of an institution: its type id, display name, search URL, sort
 * number, select and radio condition strings with their defaults, and a supportChEnSearch flag,
 * all kept as strings. The fields marked @Expose are the ones a Gson that excludes unannotated
 * fields will read and write.
 */
package com.lorranix.ddlib.fudan.beans;

import com.google.gson.annotations.Expose;

public class OrganizationInfo_searchModuleList {

	private int id;
	private String unitId;
	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	@Expose
	private String typeID;
	@Expose
	private String showName;
	@Expose
	private String searchURL;
	@Expose
	private String sortNO;
	private String selectConditionMap_;
	@Expose
	private String selectDefault;
	private String radioConditionMap_;
	@Expose
	private String radioDefault;
	@Expose
	private String supportChEnSearch;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getSearchURL() {
		return searchURL;
	}

	public void setSearchURL(String searchURL) {
		this.searchURL = searchURL;
	}

	public String getSortNO() {
		return sortNO;
	}

	public void setSortNO(String sortNO) {
		this.sortNO = sortNO;
	}

	public String getSelectConditionMap_() {
		return selectConditionMap_;
	}

	public void setSelectConditionMap_(String selectConditionMap) {
		this.selectConditionMap_ = selectConditionMap;
	}

	public String getSelectDefault() {
		return selectDefault;
	}

	public void setSelectDefault(String selectDefault) {
		this.selectDefault = selectDefault;
	}

	public String getRadioConditionMap_() {
		return radioConditionMap_;
	}

	public void setRadioConditionMap_(String radioConditionMap) {
		this.radioConditionMap_ = radioConditionMap;
	}

	public String getRadioDefault() {
		return radioDefault;
	}

	public void setRadioDefault(String radioDefault) {
		this.radioDefault = radioDefault;
	}

	public String getSupportChEnSearch() {
		return supportChEnSearch;
	}

	public void setSupportChEnSearch(String supportChEnSearch) {
		this.supportChEnSearch = supportChEnSearch;
	}

	/**
	 * Prints every exposed field plus the two condition strings; id and unitId are not included.
	 */
	@Override
	public String toString() {
		return "typeID:" + typeID + " showName:" + showName + " searchURL:"
				+ searchURL + " sortNO:" + sortNO + " selectConditionMap:"
				+ selectConditionMap_ + " selectDefault:" + selectDefault
				+ " radioConditionMap:" + radioConditionMap_ + " radioDefaultP:"
				+ radioDefault + " supportChEnSearch:" + supportChEnSearch;
	}
}
