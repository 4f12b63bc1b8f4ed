package com.lorranix.ddlib.fudan.periodical.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One year of a journal: the year shown on its tab and the issues of that year.
 */
public class Bean_periodical_period implements Serializable {
	private static final long serialVersionUID = 1L;

	private String year;
	private List<Bean_periodical_journal> list;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public List<Bean_periodical_journal> getList() {
		return list;
	}

	public void setList(List<Bean_periodical_journal> list) {
		this.list = list;
	}
}
