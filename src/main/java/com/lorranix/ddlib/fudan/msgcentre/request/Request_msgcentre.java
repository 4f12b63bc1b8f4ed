/*
 * Turns a message-centre response body into a Bean_msglist. The only body-parsing step this
 * subclass supplies to BaseRequest is to hand the raw JSON string to Gson.
 */
package com.lorranix.ddlib.fudan.msgcentre.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.msgcentre.bean.Bean_msglist;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

public class Request_msgcentre extends BaseRequest<Bean_msglist> {

	public Request_msgcentre(Context context) {
		super(context);
	}

	@Override
	protected Bean_msglist paserBody(String body) {
		Bean_msglist info = new Bean_msglist();
		Gson gson = new Gson();
		// A plain Gson instance maps JSON keys to the field names list and messageCenter. An empty
		// body makes fromJson return null rather than a bean.
		info = gson.fromJson(body, new TypeToken<Bean_msglist>() {
		}.getType());
		return info;
	}

}
