/*
 * Serializable pair of a type string and a list of Bean_newspaper_typeValue children. setTypeValue
 * keeps the caller's list reference, and typeValue is null until it is set.
 */
package com.lorranix.ddlib.fudan.newspapater.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 二级类目
 */
public class Bean_newspaper_onepaper implements Serializable{
	private static final long serialVersionUID = 1L;
	private String type;//父节点
	private List<Bean_newspaper_typeValue> typeValue;//子节点

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<Bean_newspaper_typeValue> getTypeValue() {
		return typeValue;
	}
	public void setTypeValue(List<Bean_newspaper_typeValue> typeValue) {
		this.typeValue = typeValue;
	}
}
