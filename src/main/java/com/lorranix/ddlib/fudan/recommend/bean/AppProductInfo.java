package com.lorranix.ddlib.fudan.recommend.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One recommended app of appProduce.json ("appProductList"). It is also kept in the local
 * recommend file and handed to Activity_app_detail as the "data" extra, hence Serializable.
 */
public class AppProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;// 应用名称
	private String content;// 介绍(html)
	private String logoUrl;// 图标
	private String apkUrl;// 下载地址
	private String akpUrlIE;// 浏览器下载地址
	private String akpName;// 包名
	private List<String> pictureUrlList;// 截图

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getAkpUrlIE() {
		return akpUrlIE;
	}

	public String getAkpName() {
		return akpName;
	}

	public List<String> getPictureUrlList() {
		return pictureUrlList;
	}
}
