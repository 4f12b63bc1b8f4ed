package com.lorranix.ddlib.fudan.person_center.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo_searchModuleList;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:Request_organizationList.java</p>
 * The units of unitListNew.json, a JSON array of unit records as unitNew.json gives one.
 */
public class Request_organizationList extends BaseRequest<List<OrganizationInfo>> {

	public Request_organizationList(Context context) {
		super(context);
	}

	@Override
	protected List<OrganizationInfo> paserBody(String data) {
		Gson gson = new Gson();
		// Parse errors are not caught here, as in the other requests of this package.
		List<OrganizationInfo> result = gson.fromJson(data, new TypeToken<List<OrganizationInfo>>() {
		}.getType());
		// The two condition maps of each search module are kept as flat text, the way
		// IndexActivity keeps them for unitNew.json: braces and quotes dropped.
		try {
			JSONArray units = new JSONArray(data);
			for (int i = 0; i < units.length() && i < result.size(); i++) {
				JSONArray modules = units.getJSONObject(i).optJSONArray("searchModuleList");
				List<OrganizationInfo_searchModuleList> list = result.get(i).getSearchModuleList();
				if (modules == null || list == null) {
					continue;
				}
				for (int j = 0; j < modules.length() && j < list.size(); j++) {
					JSONObject module = modules.getJSONObject(j);
					list.get(j).setSelectConditionMap_(flat(module.opt("selectConditionMap")));
					list.get(j).setRadioConditionMap_(flat(module.opt("radioConditionMap")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String flat(Object map) {
		if (map == null) {
			return null;
		}
		return map.toString().replace("{", "").replace("}", "").replace("\"", "")
				.replace("“", "").replace("”", "");
	}
}
