package com.lorranix.ddlib.fudan.beans;

import java.io.Serializable;

/**
 * 机构图标: the unit's logo image bytes, kept in the logo table by unitid.
 */
public class Logo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String unitid;
	private byte[] logo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public byte[] getLogo() {
		return logo;
	}

	public void setLogo(byte[] logo) {
		this.logo = logo;
	}
}
