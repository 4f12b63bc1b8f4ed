/*
 * Serializable record for one periodical, shaped like the periodicalinfo rows that
 * DB_periodical_info writes and reads. bookSavestatus tells DB_periodical_info.insertOne whether
 * to store the txt part, the pic part or both. The selects in that class fill pic and txt again by
 * bookcode.
 */
package com.lorranix.ddlib.fudan.periodical.bean;

import java.io.Serializable;

public class Bean_periodical_info implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Not among the columns DB_periodical_info stores or reads back, so it only holds what a
	 * caller sets.
	 */
	private boolean isAddIcon = false;// 本地书架中是否默认显示添加图标

	public boolean isAddIcon() {
		return isAddIcon;
	}

	public void setAddIcon(boolean isAddIcon) {
		this.isAddIcon = isAddIcon;
	}

	/**
	 * Like isAddIcon, not among the columns DB_periodical_info stores or reads back.
	 */
	private int positionInShelf;// 在书架中的位置

	public int getPositionInShelf() {
		return positionInShelf;
	}

	public void setPositionInShelf(int positionInShelf) {
		this.positionInShelf = positionInShelf;
	}

	private int bookMark;
	
	public int getBookMark() {
		return bookMark;
	}

	public void setBookMark(int bookMark) {
		this.bookMark = bookMark;
	}

	/**
	 * Read by DB_periodical_info.insertOne. With 2, both getTxt() and getPic() are stored, so both
	 * should be set. Any value outside 0 to 2 stores neither part.
	 */
	private int bookSavestatus;// 0为仅txt、1为仅pic、2为同时拥有txt和pic
	
	public int getBookSavestatus() {
		return bookSavestatus;
	}

	public void setBookSavestatus(int bookSavestatus) {
		this.bookSavestatus = bookSavestatus;
	}

	private String fileDir;// 文件目录

	public String getFileDir() {
		return fileDir;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	private String bookName;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	/**
	 * DB_periodical_info uses this as the key for every update, delete and select, and to find the
	 * matching pic and txt rows.
	 */
	private String bookcode;

	public String getBookcode() {
		return bookcode;
	}

	public void setBookcode(String bookcode) {
		this.bookcode = bookcode;
	}

	private int status; // 下载状态

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private String coverUrl;

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	private long downDate;

	public long getDownDate() {
		return downDate;
	}

	public void setDownDate(long downDate) {
		this.downDate = downDate;
	}

	private long visitDate;

	public long getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(long visitDate) {
		this.visitDate = visitDate;
	}

	/**
	 * DB_periodical_info.upReaded writes 0 to the stored copy of this value.
	 */
	private int readed;

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	/**
	 * DB_periodical_info.upDownOrTryToDown sets the stored value to 1, and nothing in that class
	 * sets it back to 0.
	 */
	private int downOrTry;// 0为试读、1为下载

	public int getDownOrTry() {
		return downOrTry;
	}

	public void setDownOrTry(int downOrTry) {
		this.downOrTry = downOrTry;
	}

	private int currentpage;

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	/**
	 * Stays 0 until set or loaded. DB_periodical_info.upTotalPage overwrites the stored value.
	 */
	private int totalpages=0;

	public int getTotalpages() {
		return totalpages;
	}

	public void setTotalpages(int totalpages) {
		this.totalpages = totalpages;
	}

	private Bean_periodical_info_pictxt pic;

	public Bean_periodical_info_pictxt getPic() {
		return pic;
	}

	public void setPic(Bean_periodical_info_pictxt pic) {
		this.pic = pic;
	}

	private Bean_periodical_info_pictxt txt;

	public Bean_periodical_info_pictxt getTxt() {
		return txt;
	}

	public void setTxt(Bean_periodical_info_pictxt txt) {
		this.txt = txt;
	}

}
