package com.lorranix.ddlib.fudan.collections;

import java.io.Serializable;

/**
 * One book of a holdings list ("items"). Fields stay null when the key is absent.
 */
public class Bean_guancang_item implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;// 书名
	private String author;// 作者
	private String publisher;// 出版社
	private String publishYear;// 出版年

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublishYear() {
		return publishYear;
	}
}
