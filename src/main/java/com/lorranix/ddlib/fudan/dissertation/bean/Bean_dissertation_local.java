/*
 * Mirrors one row of the dissertation table that DB_dissertation reads and writes, matched column
 * by column (bookId to dissertationnum, alreadyRead to readed, id to _id). Only the database
 * assigns id: insertOne leaves it out, and selectAll or selectById fill it in. That id is the
 * value the update and delete methods take. isAddIcon, positionInBookshelf and onlineRead are
 * never written or read by DB_dissertation, so beans loaded from it carry their defaults of false,
 * 0 and false.
 */
package com.lorranix.ddlib.fudan.dissertation.bean;

import java.io.Serializable;

public class Bean_dissertation_local implements Serializable {

	/**
	 * Kept at 1L; changing it breaks deserialization of instances written under the old value.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String bookId;
	/**
	 * DB_dissertation.selectAll orders rows by this value, largest first, and upVisitDate rewrites
	 * it.
	 */
	private long visitDate;
	private long downDate;
	private String downUrl;
	private String bookName;
	/**
	 * Changed on its own by DB_dissertation.upTotallength, while currentLength is changed by
	 * upCurrentlength. Both are keyed by id, so one can be updated without the other.
	 */
	private long totlalLength;
	private long currentLength;
	private int status;
	private int alreadyRead;
	private String coverdir;
	private int totalpage;
	private String bookDir;// 下载情况下的文件目录,文本模式下的电子书
	private boolean isAddIcon = false;
	private int positionInBookshelf;
	private boolean onlineRead = false;

	public boolean isOnlineRead() {
		return onlineRead;
	}

	public void setOnlineRead(boolean onlineRead) {
		this.onlineRead = onlineRead;
	}

	public String getBookDir() {
		return bookDir;
	}

	public void setBookDir(String bookDir) {
		this.bookDir = bookDir;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public boolean isAddIcon() {
		return isAddIcon;
	}

	public void setAddIcon(boolean isAddIcon) {
		this.isAddIcon = isAddIcon;
	}

	public int getPositionInBookshelf() {
		return positionInBookshelf;
	}

	public void setPositionInBookshelf(int positionInBookshelf) {
		this.positionInBookshelf = positionInBookshelf;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public long getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(long visitDate) {
		this.visitDate = visitDate;
	}

	public long getDownDate() {
		return downDate;
	}

	public void setDownDate(long downDate) {
		this.downDate = downDate;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public long getTotlalLength() {
		return totlalLength;
	}

	public void setTotlalLength(long totlalLength) {
		this.totlalLength = totlalLength;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(long currentLength) {
		this.currentLength = currentLength;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAlreadyRead() {
		return alreadyRead;
	}

	public void setAlreadyRead(int alreadyRead) {
		this.alreadyRead = alreadyRead;
	}

	public String getCoverdir() {
		return coverdir;
	}

	public void setCoverdir(String coverdir) {
		this.coverdir = coverdir;
	}
}
