/*
 * Parses a response body with Gson into a Bean_zhaiyao, whose nested lists and beans Gson builds
 * in the same pass.
 */
package com.lorranix.ddlib.fudan.collections;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

public class Request_zhaiyao extends BaseRequest<Bean_zhaiyao> {

    public Request_zhaiyao(Context context) {
        super(context);
    }

    @Override
    protected Bean_zhaiyao paserBody(String body) {
        Bean_zhaiyao bean = null;
        Gson gson = new Gson();
        // Returns whatever Gson produces, so callers must handle null for an empty body and an
        // exception for malformed JSON.
        bean = gson.fromJson(body, new TypeToken<Bean_zhaiyao>() {
        }.getType());
        return bean;
    }

}
