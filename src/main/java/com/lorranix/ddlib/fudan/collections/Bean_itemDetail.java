package com.lorranix.ddlib.fudan.collections;

/**
 * The book of a holdings summary ("itemDetail"): a list item plus its cover and ISBN.
 */
public class Bean_itemDetail extends Bean_guancang_item {
	private static final long serialVersionUID = 1L;
	private String coverURl;// 封面
	private String isbn;

	public String getCoverURl() {
		return coverURl;
	}

	public String getIsbn() {
		return isbn;
	}
}
