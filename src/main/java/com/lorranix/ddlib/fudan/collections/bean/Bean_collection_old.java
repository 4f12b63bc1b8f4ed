package com.lorranix.ddlib.fudan.collections.bean;

import java.io.Serializable;

/**
 * One row of the holdings search answer ("search" array). Fields are filled by Gson from the
 * same-named keys and stay null when absent.
 */
public class Bean_collection_old implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bookName;// 书名
	private String author;// 作者
	private String press;// 出版社
	private String publishDate;// 出版日期
	private String detailURL;// 详细信息

	public String getBookName() {
		return bookName;
	}

	public String getAuthor() {
		return author;
	}

	public String getPress() {
		return press;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getDetailURL() {
		return detailURL;
	}
}
