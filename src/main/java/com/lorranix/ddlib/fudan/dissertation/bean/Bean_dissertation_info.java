/*
 * Holds one dissertation entry as DB_dissertation_info stores it in the dissertationinfo table.
 * Its scalar fields map one-to-one to columns, while pic and txt hold parts kept in separate
 * tables and attached on each read. The bookSavestatus value decides which of those parts
 * DB_dissertation_info.insertOne writes. Instances are plain mutable holders, and no setter checks
 * its value. They implement Serializable, so serializing one succeeds only if pic and txt are null
 * or are serializable themselves.
 */
package com.lorranix.ddlib.fudan.dissertation.bean;

import java.io.Serializable;

public class Bean_dissertation_info implements Serializable {

	/**
	 * Kept at 1L; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private boolean isAddIcon = false;// 是否为添加图标
	private int positionInShelf;// 添加图标在书架上的位置
	private String bookName;
	private String bookcode;
	private int status;
	private String coverUrl;// 封面
	private long downDate;// 下载日期
	/**
	 * Both DAO selectAll methods sort on this column in descending order, so an entry with 200 is
	 * listed before one with 100.
	 */
	private long visitDate;// 目前有这个字段调整排序,也用于阅读时间记录
	private int readed;// 是否已阅读
	private int downOrTry;// （1为已下载，0为预览）
	private int bookMark;// 书签
	private int currentpage;// 阅读到的页数
	/**
	 * Read by DB_dissertation_info.insertOne: 0 writes txt, 1 writes pic, 2 writes both, and any
	 * other value writes neither part.
	 */
	private int bookSavestatus;
	private String fileDir;
	private int totalpages = 0;// 预览页数

	/**
	 * Both DB_dissertation_info read methods fill pic and txt from their part tables, whatever
	 * bookSavestatus holds.
	 */
	private Bean_dissertation_info_pictxt pic;
	private Bean_dissertation_info_pictxt txt;

	public boolean isAddIcon() {
		return isAddIcon;
	}

	public void setAddIcon(boolean isAddIcon) {
		this.isAddIcon = isAddIcon;
	}

	public int getPositionInShelf() {
		return positionInShelf;
	}

	public void setPositionInShelf(int positionInShelf) {
		this.positionInShelf = positionInShelf;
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

	public String getFileDir() {
		return fileDir;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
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

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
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

	public Bean_dissertation_info_pictxt getPic() {
		return pic;
	}

	public void setPic(Bean_dissertation_info_pictxt pic) {
		this.pic = pic;
	}

	public Bean_dissertation_info_pictxt getTxt() {
		return txt;
	}

	public void setTxt(Bean_dissertation_info_pictxt txt) {
		this.txt = txt;
	}

}
