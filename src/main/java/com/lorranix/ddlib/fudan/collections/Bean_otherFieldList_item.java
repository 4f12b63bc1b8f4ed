package com.lorranix.ddlib.fudan.collections;

import java.io.Serializable;

/**
 * One "key：value" line of a holdings summary's other fields.
 */
public class Bean_otherFieldList_item implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
