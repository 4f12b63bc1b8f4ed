package com.lorranix.ddlib.fudan.dissertation.bean;

import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info_pictxt;

/**
 * One row of dissertationinfopic or dissertationinfotxt: the same columns as the periodical's.
 */
public class Bean_dissertation_info_pictxt extends Bean_periodical_info_pictxt {
	private static final long serialVersionUID = 1L;
}
