/*
 * One entry of the area or type list. Adapter_newspaper_list shows papersArea or paperType
 * depending on its which value, and the other field is not read there.
 */
package com.lorranix.ddlib.fudan.newspapater.bean;

import java.io.Serializable;

/**
 * 按地区或按类型浏览时的一项（newspaperGetArea.json / newspaperGetType.json）
 */
public class Bean_newspaper_typelist implements Serializable {
	private static final long serialVersionUID = 1L;
	private String papersArea;// 地区
	private String paperType;// 类型

	public String getPapersArea() {
		return papersArea;
	}
	public String getPaperType() {
		return paperType;
	}
}
