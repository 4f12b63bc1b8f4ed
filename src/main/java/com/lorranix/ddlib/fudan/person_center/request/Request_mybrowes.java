/*
 * Supplies BaseRequest with a parser that maps a JSON response body onto Bean_mybrowes using Gson.
 */
package com.lorranix.ddlib.fudan.person_center.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_mybrowes;

/**
 * <p>Title:Request_mybrowes.java</p>
 */
public class Request_mybrowes extends BaseRequest<Bean_mybrowes>{

	public Request_mybrowes(Context context) {
		super(context);
	}

	@Override
	protected Bean_mybrowes paserBody(String data) {
		Bean_mybrowes result = new Bean_mybrowes();
		//解析数据
        Gson gson = new Gson();
        // The TypeToken supplies the target type, and any parse error propagates as an unchecked
        // Gson exception because nothing catches it here.
        result = gson.fromJson(data, new TypeToken<Bean_mybrowes>() {
        }.getType());
		return result;
	}

}
