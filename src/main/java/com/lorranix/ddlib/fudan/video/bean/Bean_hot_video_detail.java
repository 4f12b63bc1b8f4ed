package com.lorranix.ddlib.fudan.video.bean;

import java.io.Serializable;

/**
 * One episode of a video (openClassDetail.json). sort is the episode number as the server gives
 * it, counted from 1.
 */
public class Bean_hot_video_detail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String lessonID;
	private String sort;
	private String title;
	private String videoUrl;

	public String getId() {
		return id;
	}
	public String getLessonID() {
		return lessonID;
	}
	public String getSort() {
		return sort;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
