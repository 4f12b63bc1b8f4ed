/*
 * Shows the second-level navigation entries for one type as a list of key/value items, where each
 * entry opens Activity_classifyItemList. onCreateView finds the views and reads url, type and
 * typeid from the arguments. onActivityCreated then either parses the body cached in the host's
 * naviCanche map or posts a request whose listener parses the reply. Once the list is shown, a
 * tapped entry builds its target URL from the entry's value.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.adapter.MainSexangleAdapter;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.view.CustomListView;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航界面的第二层子分类项fragment
 */
public class Fragment_first_Letter extends Fragment{
	private CustomListView lv;
	private LinearLayout llay_isloadingNotify;

	private Request_noparse request;

	/**
	 * Filled by getLetterArray from both the cache path and the listener, and indexed by position
	 * in the click handler, so it must stay in adapter order.
	 */
	private List<Item> data = new ArrayList<Item>();
	private MainSexangleAdapter adapter;
	private String url;
	private String type;
	private int typeid;

	public Fragment_first_Letter() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_letter_nuit, container, false);
		lv = (CustomListView)rootView.findViewById(R.id.layout_customListView);
		llay_isloadingNotify = (LinearLayout) rootView.findViewById(R.id.layout_isloading_notify);
		// The arguments must be set before the fragment is shown; a missing typeid reads as 0 and
		// a missing string as null.
		Bundle bundle = getArguments();
		url = bundle.getString("url");
		type = bundle.getString("type");
		typeid = bundle.getInt("typeid");
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("TAG", "loadData");
		// Clearing first keeps a repeated call from appending a second copy of the entries to the
		// kept list.
		data.clear();
		// The host must be Activity_Navigation. A cached body for this type skips the request.
		// Only a body that yielded entries is cached.
		if (((Activity_Navigation)getActivity()).naviCanche.get(type) != null) {
			String canche = ((Activity_Navigation)getActivity()).naviCanche.get(type);
			getLetterArray(canche);
			// If the cached body yields no entries, no request is made and the loading notice
			// stays visible.
			if (data.size() > 0) {
				ShowSexangleListView();
				llay_isloadingNotify.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}
		}else {
			loadData();
		}
	}
	/**
	 * Posts an empty parameter list to url; the reply arrives later through listener.
	 */
	private void loadData() {
		request = new Request_noparse(getActivity());
		request.setRequestUrl(url);
		request.setRequestListener(listener);
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		request.postRequest(p);
	}
	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {
			// On error only the notice is hidden; the list keeps its initial visibility and stays
			// empty.
			llay_isloadingNotify.setVisibility(View.GONE);
		}

		@Override
		public void end(String body) {
			// Anything thrown in this block is swallowed, and the notice is still hidden after it.
			try{
				getLetterArray(body);
				if (data.size() > 0) {
					((Activity_Navigation)getActivity()).naviCanche.put(type, body);
				}
				// Runs even when parsing found nothing, so an empty list can be made visible.
				ShowSexangleListView();
				llay_isloadingNotify.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}catch (Exception e) {
			}
			llay_isloadingNotify.setVisibility(View.GONE);
		}

		@Override
		public void cancel() {
			llay_isloadingNotify.setVisibility(View.GONE);
			// A cancel before any entry was loaded closes the whole host activity.
			if (data.size() == 0) {
				getActivity().finish();
			}
		}
	};
	/**
	 * Expects a top-level JSON array of objects with string fields key and value, appended in
	 * order; e.g. [{"key":"A","value":"b"}] adds one Item A/b. A bad element stops the loop but
	 * keeps the items already added.
	 */
	private void getLetterArray(String body){
		JSONArray ResultsArray;
		try {
			ResultsArray = new JSONArray(body);
			for (int i = 0; i < ResultsArray.length(); i++) {
				JSONObject itemm = ResultsArray.getJSONObject(i);
				Item item = new Item();
				item.setKey(itemm.getString("key"));
				item.setValue(itemm.getString("value"));
				data.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a fresh adapter over the shared data list on each call and sets a 7-pixel divider in
	 * both directions.
	 */
	private void ShowSexangleListView(){
		adapter = new MainSexangleAdapter(getActivity(),data);
		lv.setDividerHeight(7);
		lv.setDividerWidth(7);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", typeid);
				bundle.putBoolean("isNavi", true);
				// arg2 is the tapped position; an entry with value "b" gives the URL
				// APIUrlList.api + "/ddlib/b".
				bundle.putString("kindName", data.get(arg2).key);
				bundle.putString("url", APIUrlList.api+"/ddlib/"+data.get(arg2).value);
				Intent intent = new Intent(getActivity(), Activity_classifyItemList.class);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
			}
		});


	}
	/**
	 * key is passed on as kindName and value as the URL suffix; the click handler reads both
	 * fields directly.
	 */
	public class Item {
		private String key;
		private String value;
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
	}
}
