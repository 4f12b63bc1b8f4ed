/*
 * Serializable record for one picture book download: name, code, type, reading position, page
 * count, download URL, cover and file directories, and a download status. The constants name the
 * status values.
 */
package com.lorranix.ddlib.fudan.beans;

import java.io.Serializable;

/**
 * 绘本数据库bean
 */
public class Picturebook_db implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The status values are 1, 2 and 3, with -1 for failure; a new object holds 0, which matches
	 * none of them until setStatus runs.
	 */
	public static final int DOWNLOAD_STATUS_INT = 1;// 初始下载
	public static final int DOWNLOAD_STATUS_FAIL = -1;// 下载失败
	public static final int DOWNLOAD_STATUS_PAUSE = 2;// 暂停
	public static final int DOWNLOAD_STATUS_FINISH = 3;// 下载完毕

	private int id;
	private String bookname;
	private String bookcode;
	private String booktype;
	/**
	 * currentpage and totalpages are stored unchecked, so nothing keeps currentpage within
	 * 0..totalpages.
	 */
	private int currentpage;
	private int totalpages;
	private String downurl;
	private String coverdir;
	private String filedir;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getBookcode() {
		return bookcode;
	}

	public void setBookcode(String bookcode) {
		this.bookcode = bookcode;
	}

	public String getBooktype() {
		return booktype;
	}

	public void setBooktype(String booktype) {
		this.booktype = booktype;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	public int getTotalpages() {
		return totalpages;
	}

	public void setTotalpages(int totalpages) {
		this.totalpages = totalpages;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getCoverdir() {
		return coverdir;
	}

	public void setCoverdir(String coverdir) {
		this.coverdir = coverdir;
	}

	public String getFiledir() {
		return filedir;
	}

	public void setFiledir(String filedir) {
		this.filedir = filedir;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
