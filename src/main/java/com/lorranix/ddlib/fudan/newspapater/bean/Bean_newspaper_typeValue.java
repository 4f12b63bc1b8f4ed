/*
 * One newspaper with its id, name and type, plus its issues as Bean_newspaper_oneperiod entries.
 * getList returns the held list itself, not a copy, so callers' changes reach it.
 */
package com.lorranix.ddlib.fudan.newspapater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一份报纸及其各期
 */
public class Bean_newspaper_typeValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 报纸编号
	private String paperName;// 报纸名称
	private String paperType;// 报纸类型
	private List<Bean_newspaper_oneperiod> list;// 各期

	public String getId() {
		return id;
	}
	public String getPaperName() {
		return paperName;
	}
	public String getPaperType() {
		return paperType;
	}
	public List<Bean_newspaper_oneperiod> getList() {
		return list;
	}
}
