/*
 * One issue of a paper: its date and its download path, both kept as strings and not parsed here.
 */
package com.lorranix.ddlib.fudan.newspapater.bean;

import java.io.Serializable;

/**
 * 报纸的一期
 */
public class Bean_newspaper_oneperiod implements Serializable {
	private static final long serialVersionUID = 1L;
	private String getDate;// 年期，如20140315
	private String dateValue;// 该期的下载路径

	public String getGetDate() {
		return getDate;
	}
	public String getDateValue() {
		return dateValue;
	}
}
