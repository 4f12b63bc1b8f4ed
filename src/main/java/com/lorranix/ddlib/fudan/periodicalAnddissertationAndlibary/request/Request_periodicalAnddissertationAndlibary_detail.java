/*
 * Parses a detail response with Gson, then adds the detailMap object to the bean a second time as
 * flattened text through setDetailMapStr.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_periodicalAnddissertationAndlibary_detail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期刊详情
 */
public class Request_periodicalAnddissertationAndlibary_detail extends
		BaseRequest<Bean_periodicalAnddissertationAndlibary_detail> {

	public Request_periodicalAnddissertationAndlibary_detail(Context context) {
		super(context);
	}

	@Override
	protected Bean_periodicalAnddissertationAndlibary_detail paserBody(
			String json) {
		Gson gson = new Gson();
		Bean_periodicalAnddissertationAndlibary_detail bean = gson.fromJson(json,
				new TypeToken<Bean_periodicalAnddissertationAndlibary_detail>() {
				}.getType());
		try {
			// Every '{' is removed but '}' is kept, so a map {"a":"b"} is stored as "a":"b"};
			// nested objects lose their opening braces too.
			String jmap = new JSONObject(json).get("detailMap").toString();
			jmap = jmap.replace("{", "");
			bean.setDetailMapStr(jmap);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}

}
