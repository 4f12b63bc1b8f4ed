/*
 * Lists the user's saved favorites in a ListView. loadData posts the user id, unit id, auth and
 * the fixed p and ps values to the favorites URL held by ActivityManager.info, and
 * Request_collection passes a Bean_collection to the listener. end appends the favorites list to
 * data for Adapter_collection when the total count is positive; otherwise it closes the screen. A
 * request error also shows a toast and closes the screen.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Bean_collection;
import com.lorranix.ddlib.fudan.beans.Bean_collection_listitem;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.adapter.Adapter_collection;
import com.lorranix.ddlib.fudan.person_center.request.Request_collection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_collection extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private String TAG = Activity_collection.class.getSimpleName();
	private Request_collection request;
	private ListView listview;
	private Adapter_collection adapter;
	private List<Bean_collection_listitem> data = new ArrayList<Bean_collection_listitem>();

	/**
	 * Sent as the p and ps parameters; nothing in this class changes them, so every load sends 0
	 * and 10.
	 */
	private int p = 0;
	private int ps = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_periodicalanddissertationandlibary_searchlist);
		setBackground();
		iniTitleBar();
		initIsloadingNotify();
		// 初始化控件
		initWidget();
		// BaseActivity.onStart logs in first when needed, then loads once.
		flagCheckLogin = true;
	}

	private void initWidget() {
		// Reuses the shared search-list layout, so this id comes from that layout.
		listview = (ListView) findViewById(R.id.layout_periodical_dissertation_libary_listview);// 列表
		adapter = new Adapter_collection(this, data);// 适配器
		listview.setAdapter(adapter);// 设置适配器
		listview.setOnItemClickListener(this);
	}

	/**
	 * 获取数据
	 */
	@Override
	public void loadData() {
		// 生成请求
		request = new Request_collection(Activity_collection.this);
		// 设置请求的URL
		request.setRequestUrl(ActivityManager.info.getMyFavoritesURL());
		// 设置监听
		request.setRequestListener(listener);
		// 组装请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid",
				ActivityManager.user.getDdlibUser().getUserID()));
		params.add(new BasicNameValuePair("unitid", ActivityManager.info.getUnitID()));
		params.add(new BasicNameValuePair("p", p + ""));
		params.add(new BasicNameValuePair("auth", ActivityManager.user.getAuth()));
		params.add(new BasicNameValuePair("ps", ps + ""));
		params.add(new BasicNameValuePair("from", "android"));

		request.postRequest(params);// 使用POST
	}

	RequestListener<Bean_collection> listener = new RequestListener<Bean_collection>() {

		@Override
		public void start() {
		}

		@Override
		public void error(String description) {
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			} else {
				showToast(description, Toast.LENGTH_LONG);
			}
			finishActivity();
		}

		@Override
		public void end(Bean_collection body) {
			// totalCount arrives as text and is parsed to pick the branch; 0 or below takes the
			// closing branch.
			int totalcount = Integer.parseInt(body.getTotalCount());
			if (totalcount > 0) {
				// Appends, so a reload after a later login adds rows after any already shown.
				data.addAll(body.getFavoritesList());
				adapter.notifyDataSetChanged();// 更新数据
			} else {

				showToast(R.string.data_isnull, 500);
				finishActivity();
			}
			// Runs in both branches, so the list is revealed even while the screen is finishing
			// after an empty result.
			listview.setVisibility(View.VISIBLE);// 设置可见
			llay_isloadingNotify.setVisibility(View.GONE);
		}

		@Override
		public void cancel() {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		/**
		 *  启动登录页,如果成功，则刷新该界面数据，否则，关闭该界面
		 */
		if (resultCode == RESULT_OK) {
			loadData();
		} else {
			// Any result other than RESULT_OK closes the screen with finish.
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {

		// Cancels only the request from the latest loadData and drops the reference to it.
		if (request != null) {
			request.cancal();
			request = null;
		}
		
		super.onDestroy();
	}
}
