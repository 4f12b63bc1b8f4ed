/*
 * Getter-only holder for one paper's latest issue: its id, name and the issue's file path. All are
 * text and stay null until set from outside.
 */
package com.lorranix.ddlib.fudan.newspapater.bean;

import java.io.Serializable;

/**
 * 订阅报纸当天的最新一期（newspaperGetByDay.json）
 */
public class Bean_newspaper_newestOne implements Serializable {
	private static final long serialVersionUID = 1L;
	private String papersID;// 报纸编号
	private String paperName;// 报纸名称
	private String paperFile;// 该期的下载路径

	public String getPapersID() {
		return papersID;
	}
	public String getPaperName() {
		return paperName;
	}
	public String getPaperFile() {
		return paperFile;
	}
}
