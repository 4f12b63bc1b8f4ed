/*
 * Plain data holder for one image attached to a news item, with every field kept as a String,
 * including its sort order and pixel size, and read and written through getters and setters with
 * no checks.
 */
package com.lorranix.ddlib.fudan.news.bean;

public class Bean_newsimage {
	private String sort; // 图片排序
	private String pixel; // 像素
	private String imageSrc; // 图片url连接
	private String soruceUrl;// 图片新闻url
	private String explain; // 图片解释
	
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getPixel() {
		return pixel;
	}
	public void setPixel(String pixel) {
		this.pixel = pixel;
	}
	
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getImageSrc() {
		return imageSrc;
	}
	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}
	public String getSoruceUrl() {
		return soruceUrl;
	}
	public void setSoruceUrl(String soruceUrl) {
		this.soruceUrl = soruceUrl;
	}
	
}
