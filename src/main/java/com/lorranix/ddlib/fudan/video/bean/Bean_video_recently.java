/*
 * Holds one recently watched video and the list of its watched episodes. Plain getters and setters
 * carry each field, except the episode list, which has only a setter.
 */
package com.lorranix.ddlib.fudan.video.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One recently watched video, a row of the "videorecently" table with its episodes. An entry with
 * addIcon set stands for the add cell at the end of the grid.
 */
public class Bean_video_recently implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String videoCode;
	private String videoName;
	private String videoUrl;
	private String coverUrl;
	private String author;
	private String summary;
	private long visitDate;
	/**
	 * False by default, so an entry made for a real video is never taken for the add cell unless
	 * setAddIcon(true) is called on it.
	 */
	private boolean addIcon = false;
	/**
	 * Starts as an empty list, so an entry that is never given episodes still holds a non-null
	 * list.
	 */
	private List<Bean_video_recently_item> classes = new ArrayList<Bean_video_recently_item>();

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getVideoCode() {
		return videoCode;
	}
	public void setVideoCode(String videoCode) {
		this.videoCode = videoCode;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public long getVisitDate() {
		return visitDate;
	}
	public void setVisitDate(long visitDate) {
		this.visitDate = visitDate;
	}
	public boolean isAddIcon() {
		return addIcon;
	}
	public void setAddIcon(boolean addIcon) {
		this.addIcon = addIcon;
	}
	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show here;
	 * passing null replaces the empty default.
	 */
	public void setClasses(List<Bean_video_recently_item> classes) {
		this.classes = classes;
	}
}
