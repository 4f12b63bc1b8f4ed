/*
 * Holds one record of twenty String fields, each marked @Expose for Gson, with a plain getter and
 * setter per field and a toString that prints them all. It implements Serializable, so the whole
 * object can also go through Java serialization.
 */
package com.lorranix.ddlib.fudan.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Bean_discuss_listitem implements Serializable {
	/**
	 * The version is fixed at 1, so streams written before a field was added still read back, with
	 * the new field coming back null. Changing a field's type breaks those streams.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	private String userID;
	@Expose
	private String userName;
	@Expose
	private String msgID;
	@Expose
	private String forwardID;
	@Expose
	private String content;
	/**
	 * Counts, flags and times below are kept as the raw Strings the JSON carries. Nothing here
	 * parses them, so callers convert them and must handle null when a key is absent.
	 */
	@Expose
	private String commentedCount;
	@Expose
	private String forwardCount;
	@Expose
	private String unitUserID;
	@Expose
	private String isDelete;
	@Expose
	private String dataID;
	@Expose
	private String typeID;
	@Expose
	private String sourceURL;
	@Expose
	private String msgTime;
	@Expose
	private String deleteDate;
	@Expose
	private String commentID;
	@Expose
	private String topic;
	@Expose
	private String groupID;
	@Expose
	private String isPrivate;
	@Expose
    private String typeName;
    @Expose
    private String bookName;

	/**
	 * Accessors return and store values exactly as given, with no defaults, so a key absent from
	 * the JSON reads back as null.
	 */
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getForwardID() {
		return forwardID;
	}

	public void setForwardID(String forwardID) {
		this.forwardID = forwardID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentedCount() {
		return commentedCount;
	}

	public void setCommentedCount(String commentedCount) {
		this.commentedCount = commentedCount;
	}

	public String getForwardCount() {
		return forwardCount;
	}

	public void setForwardCount(String forwardCount) {
		this.forwardCount = forwardCount;
	}

	public String getUnitUserID() {
		return unitUserID;
	}

	public void setUnitUserID(String unitUserID) {
		this.unitUserID = unitUserID;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getDataID() {
		return dataID;
	}

	public void setDataID(String dataID) {
		this.dataID = dataID;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(String deleteDate) {
		this.deleteDate = deleteDate;
	}

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}

	
	public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Builds "{key:value,...}" in declaration order with no quoting, for example
     * {userID:12,userName:null,...,bookName:x}. Null fields print as null, and a value containing
     * a comma or colon cannot be split back apart.
     */
    @Override
	public String toString() {
		return "{userID:" + userID + "," + "userName:" + userName + ","
				+ "msgID:" + msgID + "," + "forwardID:" + forwardID + ","
				+ "content:" + content + "," + "commentedCount:"
				+ commentedCount	+ "," + "forwardCount:" + forwardCount + ","
				+ "unitUserID:" + unitUserID + "," + "isDelete:" + isDelete
				+ "," + "dataID:" + dataID + "," + "typeID:" + typeID + ","
				+ "sourceURL:" + sourceURL + "," + "msgTime:" + msgTime + ","
				+ "deleteDate:" + deleteDate + "," + "commentID:" + commentID
				+ "," + "topic:" + topic + "," + "groupID:" + groupID + ","
				+ "isPrivate:" + isPrivate + "," + "typeName:" + typeName + ","
				+ "bookName:" + bookName + "}";
	}

}
