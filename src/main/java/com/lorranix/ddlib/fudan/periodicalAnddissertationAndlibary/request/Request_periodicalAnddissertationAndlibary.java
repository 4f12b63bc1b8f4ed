/*
 * Parses a list-search response into one Bean_libaryVideoPeriodicalDissertation by letting Gson
 * map the whole JSON body onto it; keys with no matching field are ignored, and fields with no key
 * stay null.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_libaryVideoPeriodicalDissertation;

/**
 * 期刊列表
 */
public class Request_periodicalAnddissertationAndlibary extends BaseRequest<Bean_libaryVideoPeriodicalDissertation> {

	public Request_periodicalAnddissertationAndlibary(Context context) {
		super(context);
	}

	@Override
	protected Bean_libaryVideoPeriodicalDissertation paserBody(String json) {
		Gson gson = new Gson();
		Bean_libaryVideoPeriodicalDissertation bean = gson.fromJson(json,
				new TypeToken<Bean_libaryVideoPeriodicalDissertation>() {
				}.getType());
		return bean;
	}

}
