/*
 * Turns a BaseRequest response body into one Bean_newsnotify_type_list page with Gson.
 */
package com.lorranix.ddlib.fudan.newsnotify.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.newsnotify.bean.Bean_newsnotify_type_list;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

public class Request_newsnotify_type_list extends BaseRequest<Bean_newsnotify_type_list> {

	public Request_newsnotify_type_list(Context context) {
		super(context);

	}

	@Override
	protected Bean_newsnotify_type_list paserBody(String result) {
		Bean_newsnotify_type_list bean = new Bean_newsnotify_type_list();
		// 解析json数据，并存入实体
		Gson gson = new Gson();
		// The empty bean made above is discarded, and a null body gives null.
		bean = gson.fromJson(result, new TypeToken<Bean_newsnotify_type_list>() {
		}.getType());

		return bean;
	}

}
