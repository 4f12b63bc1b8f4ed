package com.lorranix.ddlib.fudan.libary.bean;

import java.io.Serializable;

import com.lorranix.ddlib.fudan.beans.Picturebook_db;

/**
 * One row of the txtbook or picturebook table: the text or picture part of a library book. The
 * shared columns are those of Picturebook_db.
 */
public class Bean_book extends Picturebook_db implements Serializable {
	private static final long serialVersionUID = 1L;

	private long downDate;// 下载日期
	private long visitDate;// 阅读日期
	private int downOrTry;// 0为试读、1为下载
	private int readed;// 是否已阅读
	private String requestUrl;// 取单页下载地址的请求地址

	public long getDownDate() {
		return downDate;
	}

	public void setDownDate(long downDate) {
		this.downDate = downDate;
	}

	public long getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(long visitDate) {
		this.visitDate = visitDate;
	}

	public int getDownOrTry() {
		return downOrTry;
	}

	public void setDownOrTry(int downOrTry) {
		this.downOrTry = downOrTry;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
