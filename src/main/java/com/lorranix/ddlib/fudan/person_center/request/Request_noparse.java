/*
 * A BaseRequest whose parse step hands back the response body string unchanged, for callers that
 * want the raw text.
 */
package com.lorranix.ddlib.fudan.person_center.request;

import android.content.Context;

import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

/**
 * 不解析, 原样返回数据的Request
 */

public class Request_noparse extends BaseRequest<String>{

    public Request_noparse(Context context) {
        super(context);
    }

    @Override
    protected String paserBody(String data) {
        return data;
    }
}
