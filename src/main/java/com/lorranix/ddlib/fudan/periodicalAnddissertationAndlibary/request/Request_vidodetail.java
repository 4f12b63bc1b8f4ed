/*
 * Parses a video detail response with Gson and, when the detailMap object has content, also stores
 * that map and the optional videoLibraryMap on the bean as raw text.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_video_detail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情
 */
public class Request_vidodetail extends BaseRequest<Bean_video_detail> {

	public Request_vidodetail(Context context) {
		super(context);
	}

	@Override
	protected Bean_video_detail paserBody(String json) {
		Gson gson = new Gson();
		Bean_video_detail bean = gson.fromJson(json,
						new TypeToken<Bean_video_detail>() {
						}.getType());
		try {
			JSONObject jb = new JSONObject(json);
			String detailMapStr = jb.getString("detailMap");
			// A copy stripped of both kinds of brace serves only the emptiness test, so a
			// detailMap of {} is tested as an empty string.
			String temp = jb.getString("detailMap").replace("{", "").replace("}", "");
			if (!Common.isNull(temp)) {
				detailMapStr = detailMapStr.toString();
				// Drops '{' and every double quote but keeps '}', so {"k":"v"} is stored as k:v}.
				detailMapStr = detailMapStr.replace("{", "").replace("\"", "");
				bean.setDetailMap_(detailMapStr);
			
				if (jb.has("videoLibraryMap")) {
					// Stored unchanged, braces and quotes included, and only read when detailMap
					// had content.
					String videoLibraryMapStr =jb.getString("videoLibraryMap").toString();
					bean.setVideoLibraryMap_(videoLibraryMapStr);
				}
				
			}
			
		} catch (JSONException e) {
			// Any missing key other than videoLibraryMap makes the whole method return null.
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

}
