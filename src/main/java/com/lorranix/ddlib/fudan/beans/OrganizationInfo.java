/*
 * Data holder for an institution's settings: ids, names, a logo address, a set of service URLs, a
 * default user type and a list of search modules. Only id and domainName carry Gson's @Expose, so
 * a Gson built with excludeFieldsWithoutExposeAnnotation reads and writes just those two, while a
 * default Gson handles every field.
 */
package com.lorranix.ddlib.fudan.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

/****
 * 机构信息实体类
 ****/
public class OrganizationInfo {

	@Expose
	private int id;
	@Expose
	private String domainName;
	private String ddlibOpacUrl;
	private String unitID;
	private String unitName;
	private String logoURL;
	private String uniteInterfaceURL;
	private String registerURL;
	private String mySearchURL;
	private String myBrowseURL;
	private String myFavoritesURL;
	private String readerAdviceURL;
	private String unitCollegeURL;
	private String defaultUserType;
	/**
	 * The setter stores the caller's list itself, not a copy, and null is accepted; each entry is
	 * an OrganizationInfo_searchModuleList.
	 */
	private List<OrganizationInfo_searchModuleList> searchModuleList;

	public List<OrganizationInfo_searchModuleList> getSearchModuleList() {
		return searchModuleList;
	}

	public void setSearchModuleList(
			List<OrganizationInfo_searchModuleList> searchModuleList) {
		this.searchModuleList = searchModuleList;
	}

	public String getDdlibOpacUrl() {
		return ddlibOpacUrl;
	}

	public void setDdlibOpacUrl(String ddlibOpacUrl) {
		this.ddlibOpacUrl = ddlibOpacUrl;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUnitID() {
		return unitID;
	}

	public void setUnitID(String unitID) {
		this.unitID = unitID;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public String getUniteInterfaceURL() {
		return uniteInterfaceURL;
	}

	public void setUniteInterfaceURL(String uniteInterfaceURL) {
		this.uniteInterfaceURL = uniteInterfaceURL;
	}

	public String getRegisterURL() {
		return registerURL;
	}

	public void setRegisterURL(String registerURL) {
		this.registerURL = registerURL;
	}

	public String getMySearchURL() {
		return mySearchURL;
	}

	public void setMySearchURL(String mySearchURL) {
		this.mySearchURL = mySearchURL;
	}

	public String getMyBrowseURL() {
		return myBrowseURL;
	}

	public void setMyBrowseURL(String myBrowseURL) {
		this.myBrowseURL = myBrowseURL;
	}

	public String getMyFavoritesURL() {
		return myFavoritesURL;
	}

	public void setMyFavoritesURL(String myFavoritesURL) {
		this.myFavoritesURL = myFavoritesURL;
	}

	public String getReaderAdviceURL() {
		return readerAdviceURL;
	}

	public void setReaderAdviceURL(String readerAdviceURL) {
		this.readerAdviceURL = readerAdviceURL;
	}

	public String getUnitCollegeURL() {
		return unitCollegeURL;
	}

	public void setUnitCollegeURL(String unitCollegeURL) {
		this.unitCollegeURL = unitCollegeURL;
	}

	public String getDefaultUserType() {
		return defaultUserType;
	}

	public void setDefaultUserType(String defaultUserType) {
		this.defaultUserType = defaultUserType;
	}

	/**
	 * Joins the unit and URL fields and the module list into one string, leaving out id,
	 * domainName and ddlibOpacUrl. The list prints through its own toString, which calls each
	 * module's toString, and a null list or field prints as the text null.
	 */
	@Override
	public String toString() {
		return "unitID:" + unitID + " unitName:" + unitName + " logoURL:"
				+ logoURL + " uniteInterfaceURL:" + uniteInterfaceURL
				+ " registerURL:" + registerURL + " mySearchURL:" + mySearchURL
				+ " myBrowseURL:" + myBrowseURL + " myFavoritesURL:"
				+ myFavoritesURL + " readerAdviceURL" + readerAdviceURL
				+ " unitCollegeURL:" + unitCollegeURL + " defaultUserType:"
				+ defaultUserType + " searchModuleList:" + searchModuleList;
	}
}
