/*
 * Lists newspaper areas or newspaper types, chosen by the "which" argument, and opens the matching
 * paper list when a row is tapped. The list is taken from a cache field on the hosting
 * Activity_newspapater if one is set; otherwise it is fetched, parsed with Gson and written back
 * to that same field so the next fragment for that mode skips the request. A tap passes the row's
 * area or type to Activity_newspaper_typeitem as "type", "value" and "title" extras.
 */
package com.lorranix.ddlib.fudan.newspapater;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.newspapater.adapter.Adapter_newspaper_list;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_typelist;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 报纸左边 根据地区或报纸类型
 * 
 */
public class Fragment_newspaper_left extends Fragment implements
		AdapterView.OnItemClickListener {
	private Request_noparse request;
	private Adapter_newspaper_list adapter;
	private ListView mListview;
	private LinearLayout layout_isloading_notify;
	/**
	 * Holds area (1) or type (2); any other value leaves url and cache null.
	 */
	private int which;
	public static final int area = 1;// 地区
	public static final int type = 2;// 类型
	private String url;
	private List<Bean_newspaper_typelist> cache = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_newspaper_left, null);
		layout_isloading_notify = (LinearLayout) view
				.findViewById(R.id.layout_isloading_notify);

		mListview = (ListView) view
				.findViewById(R.id.layout_newpaper_left_menulist);
		mListview.setOnItemClickListener(this);
		// The arguments must carry "which", and the host activity must be an Activity_newspapater,
		// because the cache fields are read through a cast.
		which = getArguments().getInt("which");

		switch (which) {
		case area:
			cache = ((Activity_newspapater) getActivity()).cache_citiy;
			url = APIUrlList.NEWSPAPER_LIST_CITY;
			break;
		case type:
			cache = ((Activity_newspapater) getActivity()).cache_type;
			url = APIUrlList.NEWSPAPER_LIST_UNIT;
			break;
		}
		// The host's cache outlives this fragment, so rebuilding the view for the same mode reuses
		// it instead of requesting again.
		if (cache == null) {
			request = new Request_noparse(getActivity());
			request.setRequestUrl(url);
			request.setRequestListener(listener);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			request.postRequest(params);

		} else {
			adapter = new Adapter_newspaper_list(getActivity(), cache, which);
			mListview.setAdapter(adapter);
			layout_isloading_notify.setVisibility(View.GONE);
			mListview.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onDestroy() {

		if (request != null) {
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}

	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {
			layout_isloading_notify.setVisibility(View.GONE);
			mListview.setVisibility(View.VISIBLE);
			// The view changes run regardless, but the toast needs a live activity, so it is
			// skipped once the fragment is detached.
			if (getActivity() != null) {
				Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void end(String body) {

			// The body is parsed directly as a JSON array; a null or empty result is not cached
			// and the loading notice stays visible.
			if (body != null) {
				Gson gson = new Gson();
				cache = gson
						.fromJson(
								body,
								new TypeToken<List<Bean_newspaper_typelist>>() {
								}.getType());
				if (cache != null && cache.size() > 0) {
					// The parsed list is stored back on the host under the field for the current
					// mode, so the area and type tabs keep separate caches.
					switch (which) {
					case area:
						((Activity_newspapater) getActivity()).cache_citiy = cache;
						break;
					case type:
						((Activity_newspapater) getActivity()).cache_type = cache;
						break;
					}
					adapter = new Adapter_newspaper_list(getActivity(), cache,
							which);
					mListview.setAdapter(adapter);
					layout_isloading_notify.setVisibility(View.GONE);
					mListview.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void cancel() {

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle bundle = new Bundle();
		// The list has no header view, so position indexes cache directly.
		Bean_newspaper_typelist bean = cache.get(position);
		switch (which) {
		case area:
			// "type" names the field to filter on, while "value" and "title" both carry the tapped
			// area name, or the type name below.
			bundle.putString("type", "paperArea");
			bundle.putString("value", bean.getPapersArea());
			bundle.putString("title", bean.getPapersArea());
			break;
		case type:
			bundle.putString("type", "paperType");
			bundle.putString("value", bean.getPaperType());
			bundle.putString("title", bean.getPaperType());
			break;
		}

		Intent intent = new Intent(getActivity(),
				Activity_newspaper_typeitem.class);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.left2center_translate,
				R.anim.center2right_translate);
	}
}
