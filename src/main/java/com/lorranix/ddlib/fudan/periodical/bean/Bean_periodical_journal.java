package com.lorranix.ddlib.fudan.periodical.bean;

import java.io.Serializable;

/**
 * One issue of a journal in the date list: key is the label shown ("第1期"), value the page
 * that lists its articles, relative to /ddlib/.
 */
public class Bean_periodical_journal implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
