package com.lorranix.ddlib.fudan.msgcentre.bean;

/**
 * One pushed message in Bean_msglist: its id, which messageDetail.json takes as msgID, its title
 * and its publish date, as text.
 */
public class Bean_msglist_item {

	private String msgID;

	private String title;

	private String publishDate;

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

}
