/*
 * Mutable holder for one displayed item: a label, icon bytes, package name, type id and database
 * id, plus flags for an add button and a shown point. Status is kept as an int, and the constants
 * give each status value in both int and string form.
 */
package com.lorranix.ddlib.fudan.beans;

/*
 * 界面ITME的实体类
 * 
 */
public class Icon8label {

	/**
	 * Each int constant has a String twin with the same digit, and setStatus stores any int
	 * without checking it against them.
	 */
	public static final int STATUS_IN_DESK_ = 0;
	public static final String STATUS_IN_DESK = "0";
	public static final int STATUS_OUT_DESK_ = 1;
	public static final String STATUS_OUT_DESK = "1";

	private boolean isAddBtn = false;
	private boolean isShowPoint = false;
	private int status = STATUS_IN_DESK_;// 0-桌面显示
	private int id; // 数据库表主键id
	private int typeid;
	private String label; // item名字
	/**
	 * The getter and setter pass this array by reference, so edits a caller makes to it show in
	 * the item.
	 */
	private byte[] iconRes; // icon图标
	private String packageName = "";

	private String isMust = "y";

	public boolean isShowPoint() {
		return isShowPoint;
	}

	public void setShowPoint(boolean isShowPoint) {
		this.isShowPoint = isShowPoint;
	}

	public boolean isAddBtn() {
		return isAddBtn;
	}

	public void setAddBtn(boolean isAddBtn) {
		this.isAddBtn = isAddBtn;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getIsMust() {
		return isMust;
	}

	public void setIsMust(String isMust) {
		this.isMust = isMust;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public byte[] getIconRes() {
		return iconRes;
	}

	public void setIconRes(byte[] iconRes) {
		this.iconRes = iconRes;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
