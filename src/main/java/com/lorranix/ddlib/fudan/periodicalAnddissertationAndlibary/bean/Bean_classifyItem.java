/*
 * Holds one entry of an album listing as eight text fields (cover link, title, author, ISBN,
 * publisher, year, read count and bkid), with a plain getter and setter for each and no checks or
 * conversion.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean;

import java.io.Serializable;

/**
 * 专辑的item
 */
public class Bean_classifyItem implements Serializable {
	/**
	 * The serial version is fixed, so an instance written by Java serialization, for example into
	 * a Bundle or Intent extra, reads back as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String CoverUrl;
	private String BookName;
	private String Author;
	private String ISBN;
	private String PubName;
	private String PubYear;
	private String ReadCount;
	private String bkid;

	public String getCoverUrl() {
		return CoverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		CoverUrl = coverUrl;
	}

	public String getBookName() {
		return BookName;
	}

	public void setBookName(String bookName) {
		BookName = bookName;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getISBN() {
		return ISBN;
	}

	public void setISBN(String iSBN) {
		ISBN = iSBN;
	}

	public String getPubName() {
		return PubName;
	}

	public void setPubName(String pubName) {
		PubName = pubName;
	}

	public String getPubYear() {
		return PubYear;
	}

	public void setPubYear(String pubYear) {
		PubYear = pubYear;
	}

	public String getReadCount() {
		return ReadCount;
	}

	public void setReadCount(String readCount) {
		ReadCount = readCount;
	}

	public String getBkid() {
		return bkid;
	}

	public void setBkid(String bkid) {
		this.bkid = bkid;
	}

}
