/*
 * Shows a list of kind names for one navigation type and opens Activity_classifyItemList for a
 * tapped name. The adapter is bound to the data list in onCreateView. onActivityCreated then fills
 * that list from the host's naviCanche entry for type, or requests url and parses the reply in
 * listener. The reply must be an object whose JsonInfo.Results array holds objects with a KindName
 * string.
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
import android.widget.ListView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.adapter.Adapter_ocf;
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
public class Fragment_ocf extends Fragment implements AdapterView.OnItemClickListener{

	private LinearLayout llay_isloadingNotify;
	private ListView listview;
	private Request_noparse request;
	private Adapter_ocf adapter;
	/**
	 * Holds the kind names in display order; the click handler indexes it by position.
	 */
	private List<String> data = new ArrayList<String>();
	private String url;
	private String type;
	private int typeid;
	public Fragment_ocf() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_news_nuit, container, false);
		llay_isloadingNotify = (LinearLayout) rootView.findViewById(R.id.layout_isloading_notify);
		listview = (ListView) rootView.findViewById(R.id.layout_news_nuit_list);
		// The adapter is bound before loading, so the cache path only has to call
		// notifyDataSetChanged.
		adapter = new Adapter_ocf(data,getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		Bundle bundle = getArguments();
		url = bundle.getString("url");
		type = bundle.getString("type");
		typeid = bundle.getInt("typeid");
		listview.setTag(type);
		return rootView;
	}
	/**
	 * This reaches the adapter made in onCreateView; once end() has installed its own adapter, the
	 * list no longer shows that one.
	 */
	public void notifyListViewAdapter(){
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("TAG", "loadData");
		data.clear();
		// The host must be Activity_Navigation. Only a result with entries is cached, and a cached
		// one skips the request.
		if (((Activity_Navigation)getActivity()).naviCanche.get(type) != null) {
			String canche = ((Activity_Navigation)getActivity()).naviCanche.get(type);
			getOcfArray(canche);
			if (data.size() > 0) {
				adapter.notifyDataSetChanged();
				llay_isloadingNotify.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}else {
			loadData();
		}
	}
	/**
	 * A missing JsonInfo, Results or KindName key stops parsing, and names added before it stay in
	 * data.
	 */
	private void getOcfArray(String body){
		JSONArray ResultsArray;
		try {
			ResultsArray = new JSONObject(body).getJSONObject("JsonInfo").getJSONArray("Results");
			for (int i = 0; i < ResultsArray.length(); i++) {
				JSONObject itemm = ResultsArray.getJSONObject(i);
				data.add(itemm.getString("KindName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts an empty parameter list; the body comes back through listener.end.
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
			llay_isloadingNotify.setVisibility(View.GONE);
		}

		@Override
		public void end(String body) {
			try{
				getOcfArray(body);
				if (data.size() > 0) {
					((Activity_Navigation)getActivity()).naviCanche.put(type, body);
				}
				// This local adapter hides the field and replaces the list's adapter over the same
				// data list.
				Adapter_ocf adapter = new Adapter_ocf(data,getActivity());
				listview.setAdapter(adapter);
				llay_isloadingNotify.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}catch(Exception e){};
			// Repeated outside the try so that names parsed before an exception still become
			// visible.
			if (data.size() > 0) {
				listview.setVisibility(View.VISIBLE);
			}
			llay_isloadingNotify.setVisibility(View.GONE);
		}

		@Override
		public void cancel() {
			llay_isloadingNotify.setVisibility(View.GONE);
			// Closes the host activity only when nothing was loaded.
			if (data.size() == 0) {
				getActivity().finish();
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Bundle bundle = new Bundle();
		// Passes the name with ocf set to false and a null url; typeid is not passed on.
		bundle.putBoolean("ocf", false);
		bundle.putString("kindName", data.get(position));
		bundle.putString("url", null);
		Intent intent = new Intent(getActivity(), Activity_classifyItemList.class);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
	}
}
