/*
 * Read-only holder for one news item. Only getters are declared, so each field stays null unless
 * it is set from outside the class's own methods, for example on deserialization.
 */
package com.lorranix.ddlib.fudan.news.bean;

import java.io.Serializable;

/**
 * 一条资讯
 */
public class Bean_news implements Serializable {
	/**
	 * A fixed serial version keeps saved or passed instances matching this class.
	 */
	private static final long serialVersionUID = 1L;
	private String title; // 标题
	private String digest; // 摘要
	private String imageSrc; // 封面图片路径
	private String modify; // 更新时间
	private String source; // 来源
	private String detailUrl; // 详情地址

	public String getTitle() {
		return title;
	}
	public String getDigest() {
		return digest;
	}
	public String getImageSrc() {
		return imageSrc;
	}
	public String getModify() {
		return modify;
	}
	public String getSource() {
		return source;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
}
