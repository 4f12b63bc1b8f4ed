/*
 * Shows the signed-in reader's loan list, either history or current loans depending on the flag
 * extra, and for current loans opens a detail page per row. loadData posts the unit id and an
 * encrypted credential string. The string listener then parses the JSON reply, picks the node by
 * which, and fills data for Adapter_borrow. For current loans it also builds renewMap from barcode
 * to renew URL. onItemClick reads both data and renewMap, so it depends on end having run. A parse
 * failure or an empty result closes the screen through cancel.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.AESUtil;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.adapter.Adapter_borrow;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_aboutCollection_item;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 个人数字图书馆：当前/历史借阅
 */
public class Activity_borrow extends BaseActivity implements AdapterView.OnItemClickListener {

	private String TAG = Activity_borrow.class.getSimpleName();
	
	/**
	 * Fixed for the life of the screen. It is read from the extras before initWidget so that the
	 * adapter is built with it.
	 */
	private int which;
	private ListView listview;
	private Adapter_borrow adapter;
	private Request_noparse request;
	/**
	 * Rows accumulate: end appends with addAll and nothing clears the list, so each successful
	 * loadData adds its rows after the earlier ones.
	 */
	private List<Bean_aboutCollection_item> data = new ArrayList<Bean_aboutCollection_item>();
	/**
	 * Filled only when which is 1; a barcode seen twice keeps the URL of its last entry.
	 */
	private Map<String, String> renewMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_borrow);

		flag = false;
		setBackground();
		iniTitleBar();
		initTitleNumberLay();
		initIsloadingNotify();

		Bundle bundle = getIntent().getExtras();
		// 0：历史借阅
		// 1:当前借阅
		which = bundle.getInt("flag");
		String titleStr = bundle.getString("title");
		// Without a title extra, the title view keeps the layout's text.
		if (!Common.isNull(titleStr)) {
			title.setText(titleStr);
		}
		initWidget();
		flagCheckLogin = true;
	}

	/**
	 * 加载数据
	 */
	@Override
	public void loadData() {
		
		// A new request object is made on each call; onDestroy cancels only the latest one held
		// here.
		request = new Request_noparse(this);
		// The same URL serves both lists; only the JSON node read in end differs by which.
		request.setRequestUrl(APIUrlList.BORROW_OLD);
		request.setRequestListener(listener);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitid",ActivityManager.info.getUnitID()));
		params.add(new BasicNameValuePair("t","81"));

		// Account id and password are trimmed and joined as uid and pw pairs. The result is
		// encrypted with Common.getKey() into the single param value.
		String p = "uid=" + ActivityManager.user.getAccountId().trim() + "&pw=" + ActivityManager.user.getPassword().trim();
		params.add(new BasicNameValuePair("param",AESUtil.aesEncrypt(p,Common.getKey())));
		Log.e("TAG", "当前/历史借阅URL："+ APIUrlList.BORROW_OLD);
		request.postRequest(params);
	}

	RequestListener<String> listener = new RequestListener<String>() {
		public void start() {
		};

		public void error(String description) {
			showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			tv_isnull.setText(R.string.loaded_data_fail);
			tv_isnull.setVisibility(View.VISIBLE);
			cancel();
		}

		public void end(String body) {
			try {
				// An empty or null body skips parsing; the screen then stays as it was unless data
				// already holds rows.
				if (!Common.isNull(body)) {
					JSONObject jObject = new JSONObject(body);
					String json = "", renewStr = "";
					// 请求不同数据解析的数据节点是不同的
					switch (which) {
					// 0：历史借阅
					case 0:
						// getString throws when the node is absent, so a reply without it ends in
						// the catch and closes the screen.
						json = jObject.getString("borrowHistoryInfo");
						break;
					// 1:当前借阅
					case 1:
						renewStr = jObject.getString("renewInfo");
						json = jObject.getString("borrowInfo");
						break;
					}

					Gson gson = new Gson();

					List<Bean_aboutCollection_item> temp = gson.fromJson(json, new TypeToken<List<Bean_aboutCollection_item>>() {
					}.getType());

					if (which == 1) {
						List<Bean_aboutCollection_item> renewPar = gson.fromJson(renewStr, new TypeToken<List<Bean_aboutCollection_item>>() {
						}.getType());

						// A null parse result leaves renewMap as it was.
						if (renewPar != null) {
							Bean_aboutCollection_item b = null;
							for (int i = 0; i < renewPar.size(); i++) {
								b = renewPar.get(i);

								renewMap.put(b.getBarcode(), b.getExeRenewURL());
							}
						}
					}

					if (temp != null && temp.size() > 0) {
						data.addAll(temp);
						adapter.notifyDataSetChanged();
					} else {
						showToast(R.string.data_isnull, Toast.LENGTH_SHORT);
						tv_isnull.setText(R.string.data_isnull);
						tv_isnull.setVisibility(View.VISIBLE);

						cancel();
					}
				}

				// Only a non-empty list swaps the loading notice for the list view.
				if (data.size() > 0) {
					listview.setVisibility(View.VISIBLE);

					llay_isloadingNotify.setVisibility(View.GONE);
					tv_isnull.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();

				showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
				tv_isnull.setText(R.string.loaded_data_fail);
				cancel();
			}
		};

		public void cancel() {
			dismissProgressDialog();
			finishActivity();
		};
	};

	private void initWidget() {
		listview = (ListView) findViewById(R.id.layout_borrow_listview);
		listview.setOnItemClickListener(this);
		adapter = new Adapter_borrow(Activity_borrow.this, which, data);
		listview.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {

		if (request != null) {
			request.cancal();
			request = null;
		}

		// adapter is set in onCreate, so it is present here.
		adapter.onDestory();

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		/**
		 *  启动登录页,如果成功，则刷新该界面数据，否则，关闭该界面
		 */
		if (resultCode == RESULT_OK) {
			loadData();
		} else {
			// Any result other than RESULT_OK, such as a cancelled login, closes this screen.
			finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 当前借阅，点击展示详情页
		if (which == 1) {
			Bean_aboutCollection_item bean = data.get(position);

			Bundle bundle = new Bundle();
			// &nbsp; entities are stripped from both the book text and the name before they are
			// passed on.
			bundle.putString(Activity_advance_item.EXTRAS_TAG_BOOK_CONTENT, bean.toString().replaceAll("&nbsp;", ""));
			bundle.putInt(Activity_advance_item.EXTRAS_TAG_ACTIVITY, Activity_advance_item.EXTRAS_TAG_ACTIVITY_BORROW);
			bundle.putString(Activity_advance_item.EXTRAS_TAG_BOOK_NAME, bean.getBookName().replaceAll("&nbsp;", ""));
			// Null when the row's barcode had no renew entry; the detail page then gets null as
			// the cancel extra.
			bundle.putString(Activity_advance_item.EXTRAS_TAG_CANCEL, renewMap.get(bean.getBarcode()));

			startActvity(this, Activity_advance_item.class, bundle);
		}
	}
}
