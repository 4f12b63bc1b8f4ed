/*
 * Adds nothing to Bean_newspaper_typeValue; only the serial version is its own.
 */
package com.lorranix.ddlib.fudan.newspapater.bean;

/**
 * 一份报纸，与Bean_newspaper_typeValue相同
 */
public class Bean_newspaper extends Bean_newspaper_typeValue {
	private static final long serialVersionUID = 1L;
}
