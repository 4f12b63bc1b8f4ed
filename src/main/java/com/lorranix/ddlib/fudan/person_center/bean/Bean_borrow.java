/*
 * Groups one detail string with two lists of Bean_borrow_item records, one for borrowing and one
 * for reserving. Both lists start as null and are stored and returned by reference, so edits made
 * through a list returned by a getter show up in this object.
 */
package com.lorranix.ddlib.fudan.person_center.bean;

import java.util.List;

public class Bean_borrow {

	private String itemDetail;
	private List<Bean_borrow_item> borrowInfoList;
	private List<Bean_borrow_item> reserveInfoList;

	public String getItemDetail() {
		return itemDetail;
	}

	public void setItemDetail(String itemDetail) {
		this.itemDetail = itemDetail;
	}

	public List<Bean_borrow_item> getBorrowInfoList() {
		return borrowInfoList;
	}

	public void setBorrowInfoList(List<Bean_borrow_item> borrowInfoList) {
		this.borrowInfoList = borrowInfoList;
	}

	public List<Bean_borrow_item> getReserveInfoList() {
		return reserveInfoList;
	}

	public void setReserveInfoList(List<Bean_borrow_item> reserveInfoList) {
		this.reserveInfoList = reserveInfoList;
	}

}
