/*
 * Parses a JSON response into a Bean_discuss with Gson for BaseRequest, logging the raw body
 * first.
 */
package com.lorranix.ddlib.fudan.person_center.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.beans.Bean_discuss;
import com.lorranix.ddlib.fudan.logutil.Log;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

/**
 * <p>Title:Request_discuss.java</p>
 */
public class Request_discuss extends BaseRequest<Bean_discuss> {


    public Request_discuss(Context context) {
        super(context);
    }

    @Override
    protected Bean_discuss paserBody(String data) {
        // The full raw JSON goes to the error log on every call, before parsing.
        Log.e("Request_discuss", "json:" + data);
        Bean_discuss result = new Bean_discuss();
        //解析json数据
        Gson gson = new Gson();
        // Malformed JSON is not caught, so JsonSyntaxException escapes to the caller.
        result = gson.fromJson(data, new TypeToken<Bean_discuss>() {
        }.getType());

        return result;
    }
}
