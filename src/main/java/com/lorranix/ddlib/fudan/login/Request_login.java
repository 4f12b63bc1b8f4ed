/*
 * BaseRequest subclass whose paserBody turns the response JSON into a User with Gson.
 */
package com.lorranix.ddlib.fudan.login;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.beans.User;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

public class Request_login extends BaseRequest<User> {
    public Request_login(Context context) {
        super(context);
    }

    @Override
    protected User paserBody(String json) {
        // This new User is thrown away once Gson runs. The method returns whatever Gson builds
        // from the JSON.
        User user = new User();
        Gson gson = new Gson();

        user = gson.fromJson(json, new TypeToken<User>(){}.getType());

        return user;
    }
}
