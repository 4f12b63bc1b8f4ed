/*
 * Adds no fields to Bean_newspaper_typelist, so it carries both an area and a type.
 */
package com.lorranix.ddlib.fudan.newspapater.bean;

/**
 * 报纸类型，与按类型浏览的一项相同
 */
public class Bean_newspaper_type extends Bean_newspaper_typelist {
	private static final long serialVersionUID = 1L;
}
