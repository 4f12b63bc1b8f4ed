package com.lorranix.ddlib.fudan.parserdata;

/**
 * http请求过程监听器
 * 
 */
public interface RequestListener<T> {
	/**
	 * 开始请求
	 */
	void start();

	/**
	 * 请求错误
	 */
	void error(String des);

	/**
	 * 请求结束
	 */
	void end(T body);

	/**
	 * 取消请求
	 */
	void cancel();
}
