package com.lorranix.ddlib.fudan.beans;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 我的评论: the items the user has commented on, as bookComment.json (t=list) returns them.
 * totalCount arrives as text.
 */
public class Bean_discuss implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	private String totalCount;
	@Expose
	private List<Bean_discuss_listitem> commentList;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public List<Bean_discuss_listitem> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Bean_discuss_listitem> commentList) {
		this.commentList = commentList;
	}

}
