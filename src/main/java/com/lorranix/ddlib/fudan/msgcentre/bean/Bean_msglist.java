/*
 * Plain data holder for a message-centre response: a list of Bean_msglist_item entries and a
 * messageCenter string, filled from JSON by Request_msgcentre.
 */
package com.lorranix.ddlib.fudan.msgcentre.bean;

import java.util.List;

public class Bean_msglist {

	private List<Bean_msglist_item> list;

	private String messageCenter;

	public List<Bean_msglist_item> getList() {
		return list;
	}

	public void setList(List<Bean_msglist_item> list) {
		this.list = list;
	}

	public String getMessageCenter() {
		return messageCenter;
	}

	public void setMessageCenter(String messageCenter) {
		this.messageCenter = messageCenter;
	}

}
