/*
 * Request for the bind-phone call that hands the response text back unchanged for the listener to
 * interpret.
 */
package com.lorranix.ddlib.fudan.login;

import android.content.Context;

import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

public class Request_bundphone extends BaseRequest<String>
{
	
	public Request_bundphone(Context context)
	{
		super(context);
	}

	@Override
	protected String paserBody(String json)
	{
		return json;
	}
}
