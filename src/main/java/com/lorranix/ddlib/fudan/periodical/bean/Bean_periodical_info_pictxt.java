package com.lorranix.ddlib.fudan.periodical.bean;

import java.io.Serializable;

/**
 * One row of periodicalinfopic or periodicalinfotxt: the picture or text part of a downloaded
 * periodical, keyed by bookcode. The dissertation tables have the same columns.
 */
public class Bean_periodical_info_pictxt implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bookcode;
	private int currentpage;// 已下载页数
	private int totalpages;// 总页数
	private String donwUrl;// 单页下载地址
	private String fileDir;// 文件目录
	private String sourceUrl;// 取下载地址的请求地址
	private int status;// 下载状态

	public String getBookcode() {
		return bookcode;
	}

	public void setBookcode(String bookcode) {
		this.bookcode = bookcode;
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

	public String getDonwUrl() {
		return donwUrl;
	}

	public void setDonwUrl(String donwUrl) {
		this.donwUrl = donwUrl;
	}

	public String getFileDir() {
		return fileDir;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
