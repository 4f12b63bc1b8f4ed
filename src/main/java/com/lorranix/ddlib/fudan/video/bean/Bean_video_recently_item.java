package com.lorranix.ddlib.fudan.video.bean;

import java.io.Serializable;

/**
 * One watched episode, a row of the "videorecentlytype" table: the episode id, its video's
 * lessonID, the episode number, the position reached and the length, both in ms.
 */
public class Bean_video_recently_item implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String lessonID;
	private int sort;
	private long showLength;
	private long length;
	private long visitDate;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLessonID() {
		return lessonID;
	}
	public void setLessonID(String lessonID) {
		this.lessonID = lessonID;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public long getShowLength() {
		return showLength;
	}
	public void setShowLength(long showLength) {
		this.showLength = showLength;
	}
	public long getLength() {
		return length;
	}
	public void setLength(long length) {
		this.length = length;
	}
	public long getVisitDate() {
		return visitDate;
	}
	public void setVisitDate(long visitDate) {
		this.visitDate = visitDate;
	}
}
