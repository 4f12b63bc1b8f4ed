package com.lorranix.ddlib.fudan.subject.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The readings of a subject and the index of the one to show.
 */
public class Read_info implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<SpecialDetailInfo> list;
	private int page;

	public List<SpecialDetailInfo> getList() {
		return list;
	}
	public void setList(List<SpecialDetailInfo> list) {
		this.list = list;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
}
