/*
 * Turns a BaseRequest response body into a list of Bean_newsnotify_type with Gson.
 */
package com.lorranix.ddlib.fudan.newsnotify.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.newsnotify.bean.Bean_newsnotify_type;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class Request_newsnotify_type extends BaseRequest<List<Bean_newsnotify_type>> {

	public Request_newsnotify_type(Context context) {
		super(context);

	}

	@Override
	protected List<Bean_newsnotify_type> paserBody(String result) {
		List<Bean_newsnotify_type> beans = new ArrayList<Bean_newsnotify_type>();
		// 解析json数据，并存入实体
		Gson gson = new Gson();
		// The TypeToken keeps the element type, so Gson builds beans instead of maps. The empty
		// list above is replaced, and a null body gives null.
		beans = gson.fromJson(result, new TypeToken<List<Bean_newsnotify_type>>() {
		}.getType());

		return beans;
	}

}
