/*
 * Serializable record for one periodical on the local shelf, matching the periodical table that
 * DB_periodical fills and reads. Most fields map to a column of that table. The shelf display
 * fields, the cover download address and the online-read flag are not among the columns
 * DB_periodical writes or reads back. Download size is kept as currentLength next to totlalLength.
 */
package com.lorranix.ddlib.fudan.periodical.bean;

import java.io.Serializable;

public class Bean_periodical_local implements Serializable{
    private static final long serialVersionUID = 1L;
    
    /**
     * Not among the columns DB_periodical stores or reads back.
     */
    private boolean isAddIcon=false;//本地书架中是否默认显示添加图标
    
    
    public boolean isAddIcon() {
        return isAddIcon;
    }
    public void setAddIcon(boolean isAddIcon) {
        this.isAddIcon = isAddIcon;
    }

    /**
     * Not among the columns DB_periodical stores or reads back.
     */
    private int positionInBookshelf;//在书架中的位置
    
    
    
    public int getPositionInBookshelf() {
        return positionInBookshelf;
    }
    public void setPositionInBookshelf(int positionInBookshelf) {
        this.positionInBookshelf = positionInBookshelf;
    }

    private String pubishDate;//出版日期
    
    public String getPubishDate() {
        return pubishDate;
    }
    public void setPubishDate(String pubishDate) {
        this.pubishDate = pubishDate;
    }

    /**
     * Filled from the _id column on reads, but DB_periodical.insertOne does not write it. The
     * delete and update methods of DB_periodical take this value to pick the row.
     */
    private int id;//本地书架的书籍ID
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    
    /**
     * Stored in the booknum column. DB_periodical.haveThis tests whether any row holds a given
     * value here.
     */
    private String bookId;//电子期刊编号
    
    public String getBookId() {
        return bookId;
    }
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    
    /**
     * DB_periodical.upVisitDate overwrites it, and a larger value puts the entry earlier in
     * DB_periodical.selectAll.
     */
    private long visitDate;//访问时间，按照降序排序
    
    public long getVisitDate() {
        return visitDate;
    }
    public void setVisitDate(long visitDate) {
        this.visitDate = visitDate;
    }
    
    private long downDate;
    
    public long getDownDate() {
        return downDate;
    }
    public void setDownDate(long downDate) {
        this.downDate = downDate;
    }
    
    private String downUrl ;
    
    public String getDownUrl() {
        return downUrl;
    }
    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
    
    private String bookName;
    
    public String getBookName() {
        return bookName;
    }
    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
    
    /**
     * Stored in the totlallength column, which DB_periodical.upTotallength overwrites on its own
     * by id.
     */
    private long totlalLength;
    
    public long getTotlalLength() {
        return totlalLength;
    }
    public void setTotlalLength(long totlalLength) {
        this.totlalLength = totlalLength;
    }
    
    /**
     * Stored in the currentlength column, which DB_periodical.upCurrentlength overwrites on its
     * own by id.
     */
    private long currentLength;
    
    public long getCurrentLength() {
        return currentLength;
    }
    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }
    
    private int status; //下载状态
    
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * Stored in the readed column, and DB_periodical.changeReadStatus writes 0 to it.
     */
    private int alreadyRead;
    
    public int getAlreadyRead() {
        return alreadyRead;
    }
    public void setAlreadyRead(int alreadyRead) {
        this.alreadyRead = alreadyRead;
    }
    
    private String coverdir;
    
    public String getCoverdir() {
        return coverdir;
    }
    public void setCoverdir(String coverdir) {
        this.coverdir = coverdir;
    }
    
    /**
     * Unlike coverdir, not among the columns DB_periodical stores or reads back.
     */
    private String coverDownLoadUrl;
    
    public String getCoverDownLoadUrl() {
        return coverDownLoadUrl;
    }
    public void setCoverDownLoadUrl(String coverDownLoadUrl) {
        this.coverDownLoadUrl = coverDownLoadUrl;
    }

    private String bookDir;
    
    
    
    public String getBookDir() {
        return bookDir;
    }
    public void setBookDir(String bookDir) {
        this.bookDir = bookDir;
    }

    /**
     * Kept as text rather than a number, both here and in the filesize column.
     */
    private String fileSize;
    
    public String getFileSize() {
        return fileSize;
    }
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    
    /**
     * Starts false and is not among the columns DB_periodical stores or reads back.
     */
    private boolean onlineRead=false;
    
    public boolean isOnlineRead() {
        return onlineRead;
    }
    public void setOnlineRead(boolean onlineRead) {
        this.onlineRead = onlineRead;
    }
    
}
