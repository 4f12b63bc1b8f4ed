/*
 * Carries one video's fields: id and shelf position, name, code and type, file and cover locations
 * and URLs, two long length values, a status code, two long date values, an int watched value and
 * descriptive text. Every instance field has a plain getter and setter that applies no checks. The
 * class is Serializable, so instances can be written with Java serialization.
 */
package com.lorranix.ddlib.fudan.video.bean;

import java.io.Serializable;

public class Bean_video implements Serializable{

	/**
	 * Set explicitly so that serialized instances stay readable after compatible changes to the
	 * class, instead of depending on the computed default UID.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int positionInShelf;
	private String videoname;
	private String videocode;
	private String videotype;
	private String filedir;
	private long currentlenth;
	private long filelenth;
	private String downurl;
	private String coverDownloadurl;
	private String coverdir;
	private int status;
	private long downDate;
	private long visitDate;
	/**
	 * Defaults to false, so isAddIcon reports true only after setAddIcon(true) is called.
	 */
	private boolean addIcon = false;
	private int watched;
	/**
	 * Stored as a String, unlike the long length and date fields.
	 */
	private String howLong;
	private String summary;
	private String author;
	public String getHowLong() {
		return howLong;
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
	public void setHowLong(String howLong) {
		this.howLong = howLong;
	}
	public int getWatched() {
		return watched;
	}
	public void setWatched(int watched) {
		this.watched = watched;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPositionInShelf() {
		return positionInShelf;
	}
	public void setPositionInShelf(int positionInShelf) {
		this.positionInShelf = positionInShelf;
	}
	public boolean isAddIcon() {
		return addIcon;
	}
	public void setAddIcon(boolean addIcon) {
		this.addIcon = addIcon;
	}
	public String getVideoname() {
		return videoname;
	}
	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}
	public String getVideocode() {
		return videocode;
	}
	public void setVideocode(String videocode) {
		this.videocode = videocode;
	}
	public String getVideotype() {
		return videotype;
	}
	public void setVideotype(String videotype) {
		this.videotype = videotype;
	}
	public long getCurrentlenth() {
		return currentlenth;
	}
	public void setCurrentlenth(long currentlenth) {
		this.currentlenth = currentlenth;
	}
	public long getFilelenth() {
		return filelenth;
	}
	public void setFilelenth(long filelenth) {
		this.filelenth = filelenth;
	}
	public String getDownurl() {
		return downurl;
	}
	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}
	public String getCoverDownloadurl() {
		return coverDownloadurl;
	}
	public void setCoverDownloadurl(String coverDownloadurl) {
		this.coverDownloadurl = coverDownloadurl;
	}
	public String getCoverdir() {
		return coverdir;
	}
	public void setCoverdir(String coverdir) {
		this.coverdir = coverdir;
	}
	public String getFiledir() {
		return filedir;
	}
	public void setFiledir(String filedir) {
		this.filedir = filedir;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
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
	
	
}
