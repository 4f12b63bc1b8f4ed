package com.lorranix.ddlib.fudan.video.bean;

import java.io.Serializable;

/**
 * One open-course video of a type list (openClassList.json). imageSrc is a path relative to the
 * media host.
 */
public class Bean_hot_video_typeitem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String lessonID;
	private String title;
	private String lecturer;
	private String university;
	private String introduction;
	private String imageSrc;

	public String getLessonID() {
		return lessonID;
	}
	public String getTitle() {
		return title;
	}
	public String getLecturer() {
		return lecturer;
	}
	public String getUniversity() {
		return university;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getImageSrc() {
		return imageSrc;
	}
}
