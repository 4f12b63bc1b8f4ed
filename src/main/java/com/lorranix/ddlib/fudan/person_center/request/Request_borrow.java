/*
 * Turns the JSON body of a borrow-records response into a Bean_borrow through Gson, as the parsing
 * step BaseRequest asks of each subclass.
 */
package com.lorranix.ddlib.fudan.person_center.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_borrow;

/**
 * <p>Title:Request_borrow.java</p>
 */
public class Request_borrow extends BaseRequest<Bean_borrow> {

    public Request_borrow(Context context) {
        super(context);
    }

    /**
     * @param data json数据
     * @return 解析完毕的数据(已处理)
     */
    @Override
    protected Bean_borrow paserBody(String data) {
        Gson gson = new Gson();
        Bean_borrow result = null;
        try {
            result = gson.fromJson(data, new TypeToken<Bean_borrow>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged here and not rethrown, so the method returns null and
            // callers must check for it.
            e.printStackTrace();
        }
        return result;
    }
}
