/*
 * Converts a JSON array response into a list of Bean_newspaper_type with Gson, keeping the result
 * in the list field as well as returning it; the TypeToken passes the generic element type to
 * Gson.
 */
package com.lorranix.ddlib.fudan.newspapater.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_type;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

import java.util.List;

public class Request_newspaper_typelist extends BaseRequest<List<Bean_newspaper_type>> {

	private List<Bean_newspaper_type> list;

	public Request_newspaper_typelist(Context context) {
		super(context);
	}

	@Override
	protected List<Bean_newspaper_type> paserBody(String xml) {
		Gson gson = new Gson();
		list = gson.fromJson(xml, new TypeToken<List<Bean_newspaper_type>>(){}.getType());
		return list;
	}
}
