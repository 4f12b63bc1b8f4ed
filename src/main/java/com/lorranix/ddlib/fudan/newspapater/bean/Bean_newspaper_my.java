/*
 * Serializable record of one newspaper issue: a database id, names and numbers, reading position,
 * download and unzip progress, shelf position and two flags. Every member is a plain field with a
 * getter and setter. Nothing here checks values or keeps fields consistent with one another, so
 * any such rule lives in the callers.
 */
package com.lorranix.ddlib.fudan.newspapater.bean;

import java.io.Serializable;

public class Bean_newspaper_my implements Serializable{
	/**
	 * Fixed at 1L so Java serialization does not compute a version from the class shape; changing
	 * a field's type still breaks reading older streams.
	 */
	private static final long serialVersionUID = 1L;
	private int id;//数据库id
	private String newspapername;//报纸名称
	private String newspaperid;//报纸编号	
	private String newspapertypename;//报纸类型
	private String newspaperdate;//年期
	private int titlarticles;//报纸总条目
	/**
	 * Defaults to 0, and nothing here keeps it within titlarticles.
	 */
	private int currentreadposition;//当前阅读位置
	private String currentreadxmldir;//当前阅读的xml的文件下标
	private String coverdir;//报纸封面文件路径
	private String locationname;
	private String locationnum;
	/**
	 * Stored as a raw int whose codes are not defined in this class; it defaults to 0.
	 */
	private int downstate;//下载状态
	private int isalreadyread;//是否阅读过
	/**
	 * A long with no unit fixed here; it stays 0 until setVisitdate is called.
	 */
	private long visitdate;
	private String xmldir;

	private String downloadurl;
	/**
	 * Both lengths are ints, so they hold at most 2,147,483,647, and nothing here keeps
	 * currentlenth at or below filelenth.
	 */
	private int filelenth;
	private int currentlenth;
	private int zipnntries;
	private int unzipprogress;
	/**
	 * unzipstate and unzipprogress are independent ints, and nothing here limits progress to any
	 * range.
	 */
	private int unzipstate;
	private String unzipName;
	private int bookshelfPosition;
	/**
	 * Both flags are set to false explicitly, the same as the boolean default.
	 */
	private boolean isAddIcon=false;
	private boolean isSubcrpition=false;
	
	/**
	 * Because the getter is named isAddIcon, JavaBeans introspection reports the property as
	 * addIcon, paired with setAddIcon.
	 */
	public boolean isAddIcon() {
		return isAddIcon;
	}
	public void setAddIcon(boolean isAddIcon) {
		this.isAddIcon = isAddIcon;
	}
	public boolean isSubcrpition() {
		return isSubcrpition;
	}
	public void setSubcrpition(boolean isSubcrpition) {
		this.isSubcrpition = isSubcrpition;
	}
	public int getBookshelfPosition() {
		return bookshelfPosition;
	}
	public void setBookshelfPosition(int bookshelfPosition) {
		this.bookshelfPosition = bookshelfPosition;
	}
	public int getZipnntries() {
		return zipnntries;
	}
	public void setZipnntries(int zipnntries) {
		this.zipnntries = zipnntries;
	}
	public int getUnzipprogress() {
		return unzipprogress;
	}
	public void setUnzipprogress(int unzipprogress) {
		this.unzipprogress = unzipprogress;
	}
	public int getUnzipstate() {
		return unzipstate;
	}
	public void setUnzipstate(int unzipstate) {
		this.unzipstate = unzipstate;
	}
	public String getUnzipName() {
		return unzipName;
	}
	public void setUnzipName(String unzipName) {
		this.unzipName = unzipName;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public int getFilelenth() {
		return filelenth;
	}
	public void setFilelenth(int filelenth) {
		this.filelenth = filelenth;
	}
	public int getCurrentlenth() {
		return currentlenth;
	}
	public void setCurrentlenth(int currentlenth) {
		this.currentlenth = currentlenth;
	}
	public String getNewspapername() {
		return newspapername;
	}
	public void setNewspapername(String newspapername) {
		this.newspapername = newspapername;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getVisitdate() {
		return visitdate;
	}
	public void setVisitdate(long visitdate) {
		this.visitdate = visitdate;
	}
	public String getXmldir() {
		return xmldir;
	}
	public void setXmldir(String xmldir) {
		this.xmldir = xmldir;
	}
	public String getNewspaperid() {
		return newspaperid;
	}
	public void setNewspaperid(String newspaperid) {
		this.newspaperid = newspaperid;
	}
	public String getNewspapertypename() {
		return newspapertypename;
	}
	public void setNewspapertypename(String newspapertypename) {
		this.newspapertypename = newspapertypename;
	}
	public String getNewspaperdate() {
		return newspaperdate;
	}
	public void setNewspaperdate(String newspaperdate) {
		this.newspaperdate = newspaperdate;
	}
	public int getTitlarticles() {
		return titlarticles;
	}
	public void setTitlarticles(int titlarticles) {
		this.titlarticles = titlarticles;
	}
	public int getCurrentreadposition() {
		return currentreadposition;
	}
	public void setCurrentreadposition(int currentreadposition) {
		this.currentreadposition = currentreadposition;
	}
	public String getCurrentreadxmldir() {
		return currentreadxmldir;
	}
	public void setCurrentreadxmldir(String currentreadxmldir) {
		this.currentreadxmldir = currentreadxmldir;
	}
	public String getCoverdir() {
		return coverdir;
	}
	public void setCoverdir(String coverdir) {
		this.coverdir = coverdir;
	}
	public String getLocationname() {
		return locationname;
	}
	public void setLocationname(String locationname) {
		this.locationname = locationname;
	}
	public String getLocationnum() {
		return locationnum;
	}
	public void setLocationnum(String locationnum) {
		this.locationnum = locationnum;
	}
	public int getDownstate() {
		return downstate;
	}
	public void setDownstate(int downstate) {
		this.downstate = downstate;
	}
	/**
	 * Returns an int rather than a boolean; it is 0 until set, and which values mean "read" is
	 * left to callers.
	 */
	public int getIsalreadyread() {
		return isalreadyread;
	}
	public void setIsalreadyread(int isalreadyread) {
		this.isalreadyread = isalreadyread;
	}
}
