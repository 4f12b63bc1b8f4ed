package com.lorranix.ddlib.fudan.subject.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a subject (specialDetailInfo.json, "specialDetailList"). accessoryType is 视频,
 * 音频, 图片 or 其他 (a reading); accessoryUrlList holds the media or the pictures, logoList the
 * item's logos.
 */
public class SpecialDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String remark;
	private String accessoryType;
	private List<String> accessoryUrlList;
	private List<String> logoList;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getRemark() {
		return remark;
	}
	public String getAccessoryType() {
		return accessoryType;
	}
	public List<String> getAccessoryUrlList() {
		return accessoryUrlList;
	}
	public List<String> getLogoList() {
		return logoList;
	}
}
