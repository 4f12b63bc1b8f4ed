/*
 * Holds one paper edition: type, paper name, a name, a count and an edition as strings, a brief
 * picture string, and a list of article maps. Public static strings carry labels such as Papers,
 * PaperEdtion, BriefPic and Article, along with title, FileName and coords.
 */
package com.lorranix.ddlib.fudan.newspapater.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Bean_newspaperdetail {
	private String newspaper_type;
	private String newspaper_name;
	private String name;
	/**
	 * Kept as a String, so callers must parse it, and nothing relates it to the size of articles.
	 */
	private String count;
	private String edtion;
	private String briefPic;
	/**
	 * Starts empty and is never reassigned, so getArticles never returns null and hands back the
	 * live list, which callers can change.
	 */
	private List<Map<String,String>> articles=new ArrayList<Map<String,String>>();
	public static String  papersE="Papers";
	public static String  nameE="Name";
	public static String  countE="Count";
	public static String  paperE="Paper";
	public static String  paperedtionE="PaperEdtion";
	public static String  paperedtion_param_edtionE="Edtion";
	public static String  briefpicE="BriefPic";
	public static String  articlesE="Articles";
	public static String  articleE="Article";
	public static String  article_param_titleE="title";
	public static String  article_param_filenameE="FileName";
	public static String  article_param_coordsE="coords";
	public String getNewspaper_type() {
		return newspaper_type;
	}
	public void setNewspaper_type(String newspaper_type) {
		this.newspaper_type = newspaper_type;
	}
	public String getNewspaper_name() {
		return newspaper_name;
	}
	public void setNewspaper_name(String newspaper_name) {
		this.newspaper_name = newspaper_name;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getEdtion() {
		return edtion;
	}
	public void setEdtion(String edtion) {
		this.edtion = edtion;
	}
	public String getBriefPic() {
		return briefPic;
	}
	public void setBriefPic(String briefPic) {
		this.briefPic = briefPic;
	}
	public List<Map<String, String>> getArticles() {
		return articles;
	}
	/**
	 * Appends rather than replaces, so three calls leave three maps in call order.
	 */
	public void setArticles(Map<String, String> article) {
		articles.add(article);
	}
}
