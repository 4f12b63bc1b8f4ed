/*
 * One notice entry, with id, title and publish date as text. Adapter_newsnotify_list shows the
 * title and the date; the id is not read there.
 */
package com.lorranix.ddlib.fudan.newsnotify.bean;

import java.io.Serializable;

/**
 * 通知公告列表中的一条
 */
public class Bean_newsnotify_type_list_item implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String publishDate;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getPublishDate() {
		return publishDate;
	}
}
