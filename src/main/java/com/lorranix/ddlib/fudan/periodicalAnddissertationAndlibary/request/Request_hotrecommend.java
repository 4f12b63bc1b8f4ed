/*
 * Turns a hot-recommendation response into a list of Bean_hotrecommend by cutting out the JSON
 * array and handing it to Gson.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_hotrecommend;

import java.util.List;

/**
 * 热门推荐
 */
public class Request_hotrecommend extends BaseRequest<List<Bean_hotrecommend>>{

	public Request_hotrecommend(Context context) {
		super(context);
	}

	@Override
	protected List<Bean_hotrecommend> paserBody(String json) {
		// Keeps the text from the first '[' to the last ']' inclusive, so {"data":[{...}]} becomes
		// [{...}]; a body with no '[' gives index -1 and substring throws.
		String js=json.substring(json.indexOf("["), json.lastIndexOf("]")+1);
		Gson gson=new Gson();
		List<Bean_hotrecommend> data=gson.fromJson(js, new TypeToken<List<Bean_hotrecommend>>(){}.getType());
		return data;
	}

}
