/*
 * One notice category, with an id, a display name and a link. It has getters only, so its fields
 * are filled from outside, for example on deserialization.
 */
package com.lorranix.ddlib.fudan.newsnotify.bean;

import java.io.Serializable;

/**
 * 通知公告的一个类别；有链接的类别在浏览器中打开
 */
public class Bean_newsnotify_type implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String typeName;
	private String link;

	public String getId() {
		return id;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getLink() {
		return link;
	}
}
