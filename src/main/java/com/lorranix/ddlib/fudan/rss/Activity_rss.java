/*
 * Fetches the RSS list, copies each entry's four text fields into a map and shows the maps. Each
 * successful fetch is stored in DB_rss before it is shown, so any failure, including unparseable
 * data, falls back to the last stored list. The adapter and the activity share one list that is
 * always refilled in place.
 */
package com.lorranix.ddlib.fudan.rss;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.collections.Activity_jiaweixiangtu;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.rss.adapter.Adapter_rss_detaillist;
import com.lorranix.ddlib.fudan.rss.db.DB_rss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RSS: the entries of RSS_LIST (title, content, cover, url). The list is kept in DB_rss and shown
 * from there when the network fails; a tap opens the entry's link.
 */
public class Activity_rss extends BaseActivity implements OnItemClickListener {
	/**
	 * Only these keys are copied from each JSON entry; other fields of the feed are dropped.
	 */
	private static final String[] KEYS = { "title", "content", "cover", "url" };
	private ListView listview;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private Adapter_rss_detaillist adapter;
	private DB_rss db;
	private Request_noparse request;

	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {
		}

		@Override
		public void error(String description) {
			showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			// On failure the stored list is shown, which may be empty and then shows the empty
			// notice.
			showList(db.selectAll());
		}

		@Override
		public void end(String body) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try {
				// The body must be a top-level JSON array; anything else takes the error path.
				JSONArray array = new JSONArray(body);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					// only the keys that have a value, as the adapter hides a missing one
					Map<String, String> map = new HashMap<String, String>();
					for (String key : KEYS) {
						if (!Common.isNull(item.optString(key))) {
							map.put(key, item.optString(key));
						}
					}
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error reuses the failure path: a toast, then the stored list. Nothing is
				// written to the database.
				error(null);
				return;
			}
			// Stored first so that the next failed fetch can show this list.
			db.insertData(list);
			showList(list);
		}

		@Override
		public void cancel() {
			// A cancel only hides the loading notice and leaves the list as it was.
			llay_isloadingNotify.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rss_list);
		setBackground();
		iniTitleBar();
		initIsloadingNotify();
		db = new DB_rss(this);
		listview = (ListView) findViewById(R.id.layout_rss_listview);
		adapter = new Adapter_rss_detaillist(this, data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void loadData() {
		// A new request is made on each load.
		request = new Request_noparse(this);
		// time: 不用缓存
		request.setRequestUrl(APIUrlList.RSS_LIST + System.currentTimeMillis());
		request.setRequestListener(listener);
		request.postRequest(new ArrayList<NameValuePair>());
	}

	private void showList(List<Map<String, String>> list) {
		llay_isloadingNotify.setVisibility(View.GONE);
		// The list is cleared and refilled rather than replaced, because the adapter holds this
		// same list object.
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		adapter.notifyDataSetChanged();
		tv_isnull.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> item = data.get(position);
		// Entries without a link are ignored on tap.
		if (Common.isNull(item.get("url"))) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(Activity_jiaweixiangtu.MAP_URL, item.get("url"));
		bundle.putString("title", item.get("title"));
		startActvity(this, Activity_jiaweixiangtu.class, bundle);
	}

	@Override
	protected void onDestroy() {
		if (request != null) {
			// An outstanding request is cancelled before the activity goes away.
			request.cancal();
		}
		super.onDestroy();
	}
}
