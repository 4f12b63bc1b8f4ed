/*
 * Shows a paged list for one category in one of two modes, chosen by whether the launching intent
 * carries a url. Without a url, book entries are fetched by a JSON query to APIUrlList.OCF and
 * parsed into Bean_classifyItem. With a url, that url itself is paged and the reply is parsed into
 * Bean_search_list for adapter1. Both modes share one Request_noparse, one listener, the page
 * counter and a footer button that raises page and sends the next request. The listener appends
 * each page to the mode's list and removes the footer once a page comes back short or cannot be
 * parsed; on a failed load-more it rolls page back.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.periodical.Activity_periodical_datelist;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.adapter.Adapter_classifyItemList;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_classifyItem;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_libaryVideoPeriodicalDissertation;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_search_list;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 类别项列表
 */
public class Activity_classifyItemList extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private String kindName;
	/**
	 * A non-null url selects the second mode everywhere: onCreate, onItemClick, the footer click
	 * and both listener callbacks branch on it.
	 */
	private String url;// 为杂志量身定做
	/**
	 * Read from the extras only in url mode; it is passed to adapter1 and picks the screen opened
	 * on item click.
	 */
	private int typeid;

	private ListView mListView;
	private Adapter_classifyItemList adapter;
	private Adapter_periodicalAnddissertationAndlibaryAndVideo adapter1;// 杂志量身定做
	/**
	 * Backs adapter in the no-url mode; onItemClick indexes it by list position.
	 */
	private List<Bean_classifyItem> data = new ArrayList<Bean_classifyItem>();
	/**
	 * Backs adapter1 in url mode and is never filled in the other mode.
	 */
	private List<Bean_search_list> data1 = new ArrayList<Bean_search_list>();// 杂志量身定做

	private Request_noparse request;

	/**
	 * 1-based page number, raised by the footer click before each request and lowered again by
	 * error when a load-more fails.
	 */
	private int page = 1;
	private int count = 20;// 列表项一页显示条目数

	private View footview;
	private Button btn_loadmore;
	private ProgressBar pb_loadmore;
	private boolean isNavi = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_newspaper_typeitem);
		iniTitleBar();
		Bundle extras = this.getIntent().getExtras();
		this.kindName = extras.getString("kindName");
		this.url = extras.getString("url");
		this.isNavi = extras.getBoolean("isNavi", false);
		title.setText(kindName);
		initIsloadingNotify();
		// initWidget or initWidget1 must run before loading, because they create request and the
		// adapters that the listener writes into.
		if (null == url) {
			initWidget();
			loadData_();
		} else {
			this.typeid = extras.getInt("typeid");
			initWidget1();
			loadData1();
		}

	}

	/**
	 * 杂志定制
	 */
	private void loadData1() {
		// Page 2 with count 20 appends "&ps=20&p=2"; the parameters start with &, so the given url
		// is expected to already hold a query string.
		request.setRequestUrl(url + "&ps=" + count + "&p=" + page);
		request.setRequestListener(listener);
		List<NameValuePair> entity = new ArrayList<NameValuePair>();
		request.postRequest(entity);
	}

	public void loadData_() {
		// The query is a JSON object carrying kindName, page and count as strings; the whole text
		// is URL-encoded and appended to APIUrlList.OCF, so the POST body stays empty.
		String json = "{\"JsonInfo\":{\"Interface\":\"分类浏览接口\",\"Type\":\"图书\",\"From\":\"书生OCF\",\"KindName\":\""
				+ kindName + "\",\"Page\":\"" + page + "\",\"LineCount\":\""
				+ count + "\"}}";
		request.setRequestUrl(APIUrlList.OCF + URLEncoder.encode(json));
		request.setRequestListener(listener);
		List<NameValuePair> entity = new ArrayList<NameValuePair>();
		request.postRequest(entity);
	}

	/**
	 * 一般
	 */
	private void initWidget() {
		mListView = (ListView) findViewById(R.id.layout_newpaper_typeitem_list);
		adapter = new Adapter_classifyItemList(this, data);
		// The footer is added before setAdapter, since ListView on older Android releases rejects
		// footers added after an adapter is set.
		addFootButton();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		request = new Request_noparse(this);
	}

	/**
	 * 杂志量身定做
	 */
	private void initWidget1() {
		mListView = (ListView) findViewById(R.id.layout_newpaper_typeitem_list);
		adapter1 = new Adapter_periodicalAnddissertationAndlibaryAndVideo(
				typeid, this, data1, isNavi);
		addFootButton();
		mListView.setAdapter(adapter1);
		mListView.setOnItemClickListener(this);
		request = new Request_noparse(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null == url) {
			Bean_classifyItem bean = data.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("title", bean.getBookName());
			bundle.putString("bkid", bean.getBkid());
			startActvity(this, Activity_ocfsummary.class, bundle);
		}

		else {
			Bundle bundle = new Bundle();
			Bean_search_list bean = data1.get(position);
			bundle.putInt("typeid", typeid);
			// Type 24 opens the date list with the detail url under "url"; every other type opens
			// the detail screen under "detailURL". In both cases the cover is passed only when
			// non-empty, and request code 100 is used.
			switch (typeid) {
			case 24:// 期刊
				bundle.putString("url", bean.getDetailURL());
				if (!Common.isNull(bean.getCoverURL())) {
					bundle.putString("coverurl", bean.getCoverURL());
				}
				startActvityForResult(this, Activity_periodical_datelist.class,
						bundle, 100);
				break;

			default:
				bundle.putString("detailURL", bean.getDetailURL());
				if (!Common.isNull(bean.getCoverURL())) {
					bundle.putString("coverurl", bean.getCoverURL());
				}
				startActvityForResult(this,
						Activity_periodicalAnddissertationAndlibary_detail.class,
						bundle, 100);
				break;
			}

		}

	}

	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {
		}

		@Override
		public void error(String description) {
			// A non-empty list means the failure came from the footer button, so the button is
			// re-enabled and page is decremented so the next click retries the same page. A failed
			// first load changes nothing here, and the loading notice stays.
			boolean flag = null == url ? (data.size() > 0) : (data1.size() > 0);
			if (flag) {
				pb_loadmore.setVisibility(View.GONE);
				btn_loadmore.setClickable(true);
				page--;
				showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			}

		}

		@Override
		public void cancel() {

		}

		@Override
		public void end(String body) {

			if (null == url) {// 一般情况
				// JsonInfo
				try {
					JSONObject JsonInfo = new JSONObject(body)
							.getJSONObject("JsonInfo");
					String json;
					try {
						// Results may arrive as an array or as a single object; the object case
						// throws here and is wrapped in brackets, so Gson always parses a list.
						json = JsonInfo.getJSONArray("Results").toString();
					} catch (Exception e) {
						e.printStackTrace();
						json = "[" + JsonInfo.getJSONObject("Results").toString()
								+ "]";
					}

					Gson gson = new Gson();
					List<Bean_classifyItem> temp = gson.fromJson(json,
							new TypeToken<List<Bean_classifyItem>>() {
							}.getType());
					if (null != temp && temp.size() > 0) {
						data.addAll(temp);
						adapter.notifyDataSetChanged();
						// A page shorter than count marks the end: with count 20, a reply of 13
						// items removes the footer, while exactly 20 keeps it.
						if (temp.size() != count) {
							removeFootButton();
						}
					}
				} catch (Exception e) {
					// An unparseable reply also drops the footer, so no further page can be
					// requested.
					removeFootButton();
					e.printStackTrace();
				}
				// The list is shown and the footer reset only once something has been loaded; an
				// empty first reply leaves the loading notice in place.
				if (data.size() > 0) {
					llay_isloadingNotify.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					pb_loadmore.setVisibility(View.GONE);
					btn_loadmore.setClickable(true);
				}
			}

			else {
				try {
					Gson gson = new Gson();
					Bean_libaryVideoPeriodicalDissertation bean = gson.fromJson(
							body, Bean_libaryVideoPeriodicalDissertation.class);
				
					if (null != bean.getSearch() && bean.getSearch().size() > 0) {

						data1.addAll(bean.getSearch());
						adapter1.notifyDataSetChanged();
						 if (bean.getSearch().size() != count) {
						 removeFootButton();
						 }

					}
				} catch (Exception e) {
					removeFootButton();
					e.printStackTrace();
				}

				if (data1.size() > 0) {
					llay_isloadingNotify.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					pb_loadmore.setVisibility(View.GONE);
					btn_loadmore.setClickable(true);
				} else {
					// In url mode, a reply that leaves the list empty closes the screen with a
					// toast instead.
					showToast(R.string.loaded_data_null, Toast.LENGTH_SHORT);
					finishActivity();
				}
			}

		}
	};

	/**
	 * 添加"查看更多"按钮
	 */
	private void addFootButton() {
		footview = LayoutInflater.from(this).inflate(R.layout.layout_button,
				null);
		btn_loadmore = (Button) footview
				.findViewById(R.id.layout_button);
		pb_loadmore = (ProgressBar) footview
				.findViewById(R.id.layout_button_progress);
		btn_loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// page is raised before the request, and the button stays disabled until end or
				// error re-enables it, which prevents overlapping requests.
				page++;
				pb_loadmore.setVisibility(View.VISIBLE);
				btn_loadmore.setClickable(false);
				if (null == url) {
					loadData_();
				} else {
					loadData1();
				}
			}
		});
		mListView.addFooterView(footview);
	}

	/**
	 * 移除"查看更多"按钮
	 */
	private void removeFootButton() {
		mListView.removeFooterView(footview);
	}

	@Override
	protected void onDestroy() {
		// The request may still be in flight; cancal is called and the reference dropped before
		// the superclass teardown.
		if (null != request) {
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}

}
