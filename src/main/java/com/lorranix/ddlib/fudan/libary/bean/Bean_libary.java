/*
 * Holds one book's shelf and download record as plain fields with getters and setters and no logic
 * of its own. It implements Serializable with a fixed serialVersionUID, so serialization does not
 * compute one from the class shape. It refers to two Bean_book objects, one for the text edition
 * and one for the picture edition, and keeps a download progress pair that starts at zero. The
 * meaning of its int status codes is set by whoever writes them.
 */
package com.lorranix.ddlib.fudan.libary.bean;

import java.io.Serializable;

public class Bean_libary  implements Serializable {
	private static final long serialVersionUID = 1L; 
	private int id;
	private String bookName;
	private String bookcode;
	private String coverUrl;
	private int status;
	/**
	 * Starts false and is read through isAddIcon() and written through setAddIcon().
	 */
	private boolean isAddIcon = false;
	private int downOrTry;
	private long downDate;
	private long visitDate;
	private int readed; // 是否已读
	private int bookSavestatus; // 本地存储状态信息
	private int bookMark; // 是否有书签
	private String fileDir;
	private String ocfDownUrl; //ocf文档下载地址


	/**
	 * Both edition references stay null until their setters run, so a caller may find either one
	 * absent.
	 */
	private Bean_book txtBook; // 文字书籍信息
	private Bean_book picBook; // 图片书籍信息
	
	private int positionInBookshelf;//在书架中的位置
	
	// 下载时的总长度
	private int totalLength=0;
	// 当前下载时已经下载的长度
	private int currentlength=0;
	
	public String getOcfDownUrl() {
		return ocfDownUrl;
	}

	public void setOcfDownUrl(String ocfDownUrl) {
		this.ocfDownUrl = ocfDownUrl;
	}

	public int getPositionInBookshelf() {
		return positionInBookshelf;
	}

	public void setPositionInBookshelf(int positionInBookshelf) {
		this.positionInBookshelf = positionInBookshelf;
	}

	
	public String getFileDir() {
		return fileDir;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}
	

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	/**
	 * Read together with getTotalLength as a progress pair; nothing here keeps currentlength at or
	 * below totalLength.
	 */
	public int getCurrentlength() {
		return currentlength;
	}

	public void setCurrentlength(int currentlength) {
		this.currentlength = currentlength;
	}

	public int getId() {
		return id;
	}

	public boolean isAddIcon() {
		return isAddIcon;
	}

	public void setAddIcon(boolean isAddIcon) {
		this.isAddIcon = isAddIcon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBookMark() {
		return bookMark;
	}

	public void setBookMark(int bookMark) {
		this.bookMark = bookMark;
	}

	public int getBookSavestatus() {
		return bookSavestatus;
	}

	public void setBookSavestatus(int bookSavestatus) {
		this.bookSavestatus = bookSavestatus;
	}



	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookcode() {
		return bookcode;
	}

	public void setBookcode(String bookcode) {
		this.bookcode = bookcode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Reads the coverUrl field even though the accessor is named getCoveruir.
	 */
	public String getCoveruir() {
		return coverUrl;
	}

	/**
	 * Writes coverUrl; no check is made on the value, so null or any string is stored as given.
	 */
	public void setCoveruir(String coveruir) {
		this.coverUrl = coveruir;
	}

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

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public int getDownOrTry() {
		return downOrTry;
	}

	public void setDownOrTry(int downOrTry) {
		this.downOrTry = downOrTry;
	}

	/**
	 * Returns the text edition, which may be null if setTxtBook has not been called.
	 */
	public Bean_book getTxtBook() {
		return txtBook;
	}

	public void setTxtBook(Bean_book txtBook) {
		this.txtBook = txtBook;
	}

	/**
	 * Returns the picture edition, which is null until setPicBook runs.
	 */
	public Bean_book getPicBook() {
		return picBook;
	}

	public void setPicBook(Bean_book picBook) {
		this.picBook = picBook;
	}
	
	

}
