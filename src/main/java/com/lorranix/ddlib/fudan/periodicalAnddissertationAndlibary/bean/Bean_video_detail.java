/*
 * Carries a video's detail as two unparsed text fields with plain getters and setters. Being
 * Serializable, it can be written out whole or passed as a Serializable extra.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean;

import java.io.Serializable;

/**
 * 视频详情
 */
public class Bean_video_detail implements Serializable {

	/**
	 * Kept fixed: changing it makes copies serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 不是json的键：由请求从detailMap、videoLibraryMap的原文填入
	private String detailMap_;
	private String videoLibraryMap_;

	public String getDetailMap_() {
		return detailMap_;
	}

	public void setDetailMap_(String detailMap_) {
		this.detailMap_ = detailMap_;
	}

	public String getVideoLibraryMap_() {
		return videoLibraryMap_;
	}

	public void setVideoLibraryMap_(String videoLibraryMap_) {
		this.videoLibraryMap_ = videoLibraryMap_;
	}

}
