/*
 * Maps a JSON response body straight onto Bean_collection with Gson, as the parse step of a
 * BaseRequest.
 */
package com.lorranix.ddlib.fudan.person_center.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.beans.Bean_collection;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

/**
 * <p>Title:Request_collection.java</p>
 */

public class Request_collection extends BaseRequest<Bean_collection> {


	public Request_collection(Context context) {
		super(context);
	}

	@Override
	protected Bean_collection paserBody(String data) {
		Bean_collection result = new Bean_collection();
		//解析json数据
        Gson gson = new Gson();
        // Nothing catches errors here, so malformed JSON makes fromJson throw JsonSyntaxException
        // out of paserBody.
        result = gson.fromJson(data, new TypeToken<Bean_collection>() {
        }.getType());

		return result;
	}
}
