/*
 * Turns a response body into a Bean_guancang by handing the whole text to Gson, inside the
 * paserBody hook it overrides from BaseRequest.
 */
package com.lorranix.ddlib.fudan.collections;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

public class Request_guancang extends BaseRequest<Bean_guancang> {

    public Request_guancang(Context context) {
        super(context);
    }

    @Override
    protected Bean_guancang paserBody(String body) {
        Bean_guancang bean = new Bean_guancang();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the target type at runtime. Malformed JSON
        // makes Gson throw JsonSyntaxException, while a null or empty body yields null.
        bean = gson.fromJson(body, new TypeToken<Bean_guancang>() {
        }.getType());
        return bean;
    }

}
