/*
 * Callbacks through which ResourceLoader hands back response text or an error.
 */
package com.lorranix.ddlib.fudan.parserdata;

/**
 * 数据加载监听器
 * 
 */
public interface OnLoadListener {
	void data(String data, int length, String uri, int requestId);

	void error(int errorCode, String reason, String url, int requestId);
}
