/*
 * Holds one article's content: a pretitle, a subtitle and ordered lists of cover strings, picture
 * maps and text strings. Public static strings carry labels such as ArticleInfo, Pic and
 * TextContent. The list setters append rather than replace, so the object is filled one item at a
 * time.
 */
package com.lorranix.ddlib.fudan.newspapater.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Bean_newspaper_article {
	private String pretitle;
	private String subtitle;
	/**
	 * The three lists start empty and are never reassigned, so their getters never return null.
	 */
	private List<String> covers=new ArrayList<String>();
	private List<Map<String,String>> pics=new ArrayList<Map<String,String>>();
	private List<String> texts=new ArrayList<String>();
	public static String  ArticleInfoE="ArticleInfo";
	public static String  PretitleE="Pretitle";
	public static String  SubtitleE="Subtitle";
	public static String  CoversE="Covers";
	public static String  CoverE="Cover";
	public static String  ArticleContentE="ArticleContent";
	public static String  PicsE="Pics";
	public static String  PicE="Pic";
	public static String  FileE="File";
	public static String  BriefE="Brief";
	public static String  TextsE="Texts";
	public static String  TextContentE="TextContent";
	public String getPretitle() {
		return pretitle;
	}
	public void setPretitle(String pretitle) {
		this.pretitle = pretitle;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public List<String> getCovers() {
		return covers;
	}
	/**
	 * Appends, so calling with "a" and then "b" leaves covers as [a, b].
	 */
	public void setCovers(String cover) {
		covers.add(cover);
	}
	public List<Map<String, String>> getPics() {
		return pics;
	}
	public void setPics(Map<String, String> pic) {
		pics.add(pic);
	}
	public List<String> getTexts() {
		return texts;
	}
	public void setTexts(String text) {
		texts.add(text);
	}
}
