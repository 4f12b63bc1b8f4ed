/*
 * Turns a JSON array response into a list of Bean_newspaper with Gson, keeping the result in the
 * list field as well as returning it; the TypeToken carries the generic element type to Gson.
 */
package com.lorranix.ddlib.fudan.newspapater.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

import java.util.List;

public class Request_newspaper extends BaseRequest<List<Bean_newspaper>> {

	private List<Bean_newspaper> list;
	
	public Request_newspaper(Context context) {
		super(context);
	}
	
	@Override
	protected List<Bean_newspaper> paserBody(String xml) {
		Gson gson = new Gson();
		list = gson.fromJson(xml, new TypeToken<List<Bean_newspaper>>(){}.getType());
		return list;
	}
}
