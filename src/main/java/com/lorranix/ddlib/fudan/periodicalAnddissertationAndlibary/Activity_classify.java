/*
 * Loads a list of book category names from the OCF classification interface and shows them in a
 * list; tapping one opens Activity_classifyItemList with that name under kindName. initWidget
 * sends a POST with no form fields, carrying the query as a URL-encoded JSON string, and the
 * listener's end fills data and the adapter. onDestroy cancels the pending request.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_classify extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private Request_noparse request;
	/**
	 * JSON query sent to the OCF endpoint; it is URL-encoded and appended to APIUrlList.OCF.
	 */
	private String param = "{\"JsonInfo\":{\"Interface\":\"分类接口\",\"Type\":\"图书\",\"From\":\"书生OCF\"}}";
	private List<String> data = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newspaper_typeitem);
		flag = false;
		iniTitleBar();
		initIsloadingNotify();

		initWidget();

	}

	private void initWidget() {
		mListView = (ListView) findViewById(R.id.layout_newpaper_typeitem_list);
		mListView.setOnItemClickListener(this);
		
		
		request = new Request_noparse(this);
		request.setRequestUrl(APIUrlList.OCF+URLEncoder.encode(param));
		request.setRequestListener(listener);
		List<NameValuePair> p=new ArrayList<>();
		// The post body is empty; all parameters travel in the URL.
		request.postRequest(p);
	}

	
	/**
	 * Only end changes the screen; start, error and cancel leave the views as they are.
	 */
	RequestListener<String> listener=new RequestListener<String>() {
		public void start() {
		}
		
		public void error(String description) {
		}
		
		// Results are appended to data and data is not cleared first. On any parse error the
		// loading notice is hidden, the list stays hidden and a failure toast is shown.
		public void end(String body) {
			try {
				Log.e("body", body);
				JSONObject json = new JSONObject(body);
				// Expects a body shaped like {"JsonInfo":{"Results":[{"KindName":...}]}}; a
				// missing key throws and lands in the catch.
				JSONArray ResultsArray = json.getJSONObject("JsonInfo").getJSONArray("Results");
				for (int i = 0; i < ResultsArray.length(); i++) {
					data.add(ResultsArray.getJSONObject(i).getString("KindName"));
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<>(Activity_classify.this, R.layout.layout_newspaper_listitem, R.id.layout_newspaper_listitem_text, data);
				mListView.setAdapter(adapter);
				llay_isloadingNotify.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					llay_isloadingNotify.setVisibility(View.GONE);
					showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			}
		}
		
		public void cancel() {
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position indexes data directly, because the adapter was built over the same list in the
		// same order.
		bundle.putString("kindName", data.get(position));
		startActvity(this, Activity_classifyItemList.class, bundle);
	}
	@Override
	protected void onDestroy() {
		// Stops any request still in flight when the screen is destroyed and drops the reference.
		if (request != null) {
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}
}
