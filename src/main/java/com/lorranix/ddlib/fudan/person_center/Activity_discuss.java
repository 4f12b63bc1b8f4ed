/*
 * Shows the signed-in user's discussion list for the current unit. loadData posts a list request
 * for page currentPage, and the listener appends the returned comments to the data list that
 * Adapter_discuss renders. Tapping a row passes that item to Activity_discuss_detail under the
 * "data" key, and the detail screen reads it back to fetch the thread. loadData and onDestroy
 * share the request field, so a pending call can be cancelled when the screen closes.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Bean_discuss;
import com.lorranix.ddlib.fudan.beans.Bean_discuss_listitem;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.adapter.Adapter_discuss;
import com.lorranix.ddlib.fudan.person_center.request.Request_discuss;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_discuss extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private Request_discuss request;
	private ListView listview;
	private String TAG = "Activity_discuss";
	private Adapter_discuss adapter;
	/**
	 * Backing list shared with the adapter. It is only ever appended to, so rows from earlier
	 * loads stay, and the adapter must be notified after each change.
	 */
	private List<Bean_discuss_listitem> data = new ArrayList<Bean_discuss_listitem>();
	/**
	 * Sent as the "p" parameter, so the first request asks for page 0.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_organization);
		setBackground();
		iniTitleBar();
		initIsloadingNotify();
		initWidth();
		flagCheckLogin = true;
	}

	@Override
	public void loadData() {
		request = new Request_discuss(this);
		request.setRequestUrl(new APIUrlList().getCHECK_DISCUSS());
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// unitID and userid come from the global ActivityManager state. A null
		// ActivityManager.user would throw a NullPointerException here, so this must run only
		// after a user is signed in.
		params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
		params.add(new BasicNameValuePair("userid", ActivityManager.user.getDdlibUser().getUserID()));
		params.add(new BasicNameValuePair("t", "list"));
		params.add(new BasicNameValuePair("p", currentPage + ""));
		params.add(new BasicNameValuePair("from", "android"));
		params.add(new BasicNameValuePair("auth", ActivityManager.user.getAuth()));
		request.postRequest(params);
		// 参数中含有 auth，不写入日志
		Log.e("TAG", "评论列表：" + new APIUrlList().getCHECK_DISCUSS());
	}

	RequestListener<Bean_discuss> listener = new RequestListener<Bean_discuss>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			}
			finishActivity();
		}

		@Override
		public void end(Bean_discuss body) {
			// Integer.parseInt throws NumberFormatException if totalCount is null or not numeric.
			// A count of zero or less is treated as an empty list: a short toast is shown and the
			// screen closes.
			int totalcount = Integer.parseInt(body.getTotalCount());
			if (totalcount > 0) {
				data.addAll(body.getCommentList());
				adapter.notifyDataSetChanged();
			} else {
				showToast(R.string.data_isnull, 500);
				finishActivity();
			}
			// Runs in both branches, so the loading notice from initIsloadingNotify is hidden once
			// any response body arrives.
			listview.setVisibility(View.VISIBLE);
			llay_isloadingNotify.setVisibility(View.GONE);
		}

		@Override
		public void cancel() {
		}
	};

	private void initWidth() {
		listview = (ListView) findViewById(R.id.layout_select_organization_list);
		// The adapter holds this same data list instance, so new rows appear by appending to data
		// and calling notifyDataSetChanged.
		adapter = new Adapter_discuss(this, data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login reloads. Any other result, including a cancel, closes the
		// screen.
		if (resultCode == RESULT_OK) {
			loadData();
		} else {
			finishActivity();
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where loadData never ran. Otherwise the pending request
		// is cancelled before teardown.
		if (request != null) {
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position indexes data directly. This list has no header or footer views, so the indices
		// line up.
		bundle.putSerializable("data", data.get(position));
		startActvity(Activity_discuss.this, Activity_discuss_detail.class,
				bundle);
	}
}
