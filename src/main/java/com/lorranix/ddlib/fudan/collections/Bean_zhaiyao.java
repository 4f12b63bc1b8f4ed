/*
 * Groups the parsed response that Request_zhaiyao builds with Gson: one item detail, one comment
 * bean and two lists of entries. Each is filled from the JSON key that matches its field name, and
 * any key missing from the response leaves that field null.
 */
package com.lorranix.ddlib.fudan.collections;

import java.util.List;

public class Bean_zhaiyao {
	private Bean_itemDetail itemDetail;
	/**
	 * Gson fills List-typed fields with an ArrayList. The getters hand back that same list, so
	 * changes a caller makes show up in the bean.
	 */
	private List<Bean_otherFieldList_item> otherFieldList;
	private List<Bean_opacLibraryList_item> opacLibraryList;
	private Bean_commentBean commentBean;

	public Bean_itemDetail getItemDetail() {
		return itemDetail;
	}

	public void setItemDetail(Bean_itemDetail itemDetail) {
		this.itemDetail = itemDetail;
	}

	public List<Bean_otherFieldList_item> getOtherFieldList() {
		return otherFieldList;
	}

	public void setOtherFieldList(List<Bean_otherFieldList_item> otherFieldList) {
		this.otherFieldList = otherFieldList;
	}

	public List<Bean_opacLibraryList_item> getOpacLibraryList() {
		return opacLibraryList;
	}

	public void setOpacLibraryList(
			List<Bean_opacLibraryList_item> opacLibraryList) {
		this.opacLibraryList = opacLibraryList;
	}

	public Bean_commentBean getCommentBean() {
		return commentBean;
	}

	public void setCommentBean(Bean_commentBean commentBean) {
		this.commentBean = commentBean;
	}

}
