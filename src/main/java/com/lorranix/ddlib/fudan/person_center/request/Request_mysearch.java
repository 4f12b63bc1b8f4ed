/*
 * Parses a JSON response body into Bean_mysearch with Gson, filling in the parse step that
 * BaseRequest leaves to subclasses.
 */
package com.lorranix.ddlib.fudan.person_center.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_mysearch;

/**
 * <p>Title:Request_mysearch.java</p>
 */

public class Request_mysearch extends BaseRequest<Bean_mysearch>{

	public Request_mysearch(Context context) {
		super(context);
	}

	@Override
	protected Bean_mysearch paserBody(String data) {
		Bean_mysearch result = new Bean_mysearch();
		//解析数据
        Gson gson = new Gson();
        // Whatever fromJson returns is passed back unchanged, and a JsonSyntaxException from bad
        // input is not caught here.
        result = gson.fromJson(data, new TypeToken<Bean_mysearch>() {
        }.getType());
		
		return result;
	}

}
