package com.lorranix.ddlib.fudan.subject.bean;

import java.io.Serializable;

/**
 * One subject of the list (specialInfo.json, "specialList"). publishDate is in ms since the epoch
 * and content is HTML.
 */
public class SubjectInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private long publishDate;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public long getPublishDate() {
		return publishDate;
	}
}
