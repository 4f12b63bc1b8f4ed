/*
 * Holds the details of one periodical, dissertation or book summary page as text fields, each with
 * a plain getter and setter. Nothing is validated or converted, so any field may be null or empty.
 * detailMapStr differs from the rest because it is filled from the raw detailMap text rather than
 * from a key of its own.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean;

import java.io.Serializable;

/**
 * 摘要页(期刊、论文、图书)详情
 */
public class Bean_periodicalAnddissertationAndlibary_detail implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * dataID and typeID are strings, so ids with leading zeros or with non-digit characters pass
	 * through unchanged.
	 */
	private String dataID;
	private String typeID;
	private String title;
	private String author;
	private String publisher;
	/**
	 * publishDate and summary are kept as text in whatever form they were set, and no date parsing
	 * happens here.
	 */
	private String publishDate;
	private String summary;
	private String coverURl;
	private String source;
	/**
	 * md5 is only carried as text; it is never computed or compared in this class.
	 */
	private String md5;
	private String journalName;
	private String journalPeriod;
	/**
	 * The three journal fields are independent strings. Setting one does not fill the others, and
	 * journalPeriodURL is stored as given.
	 */
	private String journalPeriodURL;
	// 不是json的键：由请求从detailMap的原文填入
	private String detailMapStr;

	public String getDataID() {
		return dataID;
	}

	public void setDataID(String dataID) {
		this.dataID = dataID;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCoverURl() {
		return coverURl;
	}

	public void setCoverURl(String coverURl) {
		this.coverURl = coverURl;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getJournalName() {
		return journalName;
	}

	public void setJournalName(String journalName) {
		this.journalName = journalName;
	}

	public String getJournalPeriod() {
		return journalPeriod;
	}

	public void setJournalPeriod(String journalPeriod) {
		this.journalPeriod = journalPeriod;
	}

	public String getJournalPeriodURL() {
		return journalPeriodURL;
	}

	public void setJournalPeriodURL(String journalPeriodURL) {
		this.journalPeriodURL = journalPeriodURL;
	}

	public String getDetailMapStr() {
		return detailMapStr;
	}

	/**
	 * Setting detailMapStr leaves every other field untouched, because none of them is derived
	 * from it here.
	 */
	public void setDetailMapStr(String detailMapStr) {
		this.detailMapStr = detailMapStr;
	}

}
