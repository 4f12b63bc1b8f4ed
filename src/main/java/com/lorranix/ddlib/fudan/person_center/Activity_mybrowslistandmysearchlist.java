/*
 * Shows a paged list of the logged-in user's browse history or search history, picked by the
 * "flag" extra: 1 means browse, any other value means search. onCreate sets the title and builds
 * the list with its "load more" footer, then either calls gologin or posts the first page request.
 * onActivityResult loads the page when the result is OK and closes the screen otherwise. Each
 * request listener appends its page to its own list, records the total on the first response and
 * removes the footer once no more pages remain; the inner adapter reads falg to choose which list
 * it shows.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_mybrowes;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_mybrowes_item;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_mysearch;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_mysearch_item;
import com.lorranix.ddlib.fudan.person_center.request.Request_mybrowes;
import com.lorranix.ddlib.fudan.person_center.request.Request_mysearch;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的浏览和我的搜索
 * 
 */
public class Activity_mybrowslistandmysearchlist extends BaseActivity {

	private String TAG = "Activity_mybrowslistandmysearchlist";// 调试用
	private TextView infoNum;
	private RelativeLayout lay;
	private ListView listview;
	private Adapter_mybrowslistandmysearchlist adapter;

	private List<Bean_mybrowes_item> myBrowesData = new ArrayList<Bean_mybrowes_item>();
	private List<Bean_mysearch_item> mySearchData = new ArrayList<Bean_mysearch_item>();

	// 请求的url和response结果
	private Request_mybrowes request_mybrowes;
	private Request_mysearch request_mysearch;

	/**
	 * Set once in onCreate, and every branch here tests only for 1, so a missing flag, which
	 * Bundle.getInt reads as 0, selects the search history.
	 */
	private int falg;// 1、我的浏览 其他、我的搜索

	/**
	 * Also the cut-off for paging: a returned page with fewer than ps items means there are no
	 * more pages.
	 */
	private int ps = 10;// 每页显示的记录数
	/**
	 * Zero-based page index sent as "p"; only the footer button increments it, just before it
	 * requests the next page.
	 */
	private int p = 0;// 当前页

	/**
	 * Parsed from the first response's total and compared with the list size to decide when to
	 * drop the footer.
	 */
	private int totalCount;// 返回的数据总数

	private View footview;// 底部的查看更多

	/**
	 * Cleared at the end of the first end() callback, so later pages never rewrite the header
	 * count or totalCount; a null first body still clears it, which leaves totalCount at 0.
	 */
	private boolean write = true; // -------是否写入记录数，只写一次

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newsnotify_type_list);
		// Read before initWidget because the adapter's getCount and getView read falg.
		falg = this.getIntent().getExtras().getInt("flag");
		setBackground();
		iniTitleBar();
		initIsloadingNotify();
		if (falg == 1) {
			title.setText(R.string.label_mybrows);
		} else {
			title.setText(R.string.label_mysearch);
		}
		initWidget();
		// Both load methods read ActivityManager.user, so no request is sent without it;
		// onActivityResult starts the load when an OK result comes back.
		if (ActivityManager.user == null) {// 用户未登录
			gologin();
		} else {// 用户已登陆
			if (falg == 1) {
				loadDataMybrowes();// 加载我的浏览
			} else {
				loadDataMysearch();// 加载我的搜索
			}
		}
	}

	/**
	 * Builds a fresh request on every call using the current p and ps, so it serves both the first
	 * page and each "load more" click.
	 */
	private void loadDataMybrowes() {
		request_mybrowes = new Request_mybrowes(Activity_mybrowslistandmysearchlist.this);
		request_mybrowes.setRequestUrl(new APIUrlList().getMY_BROWSE());
		request_mybrowes.setRequestListener(listener_mybrowes);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", ActivityManager.user.getDdlibUser().getUserID()));
		params.add(new BasicNameValuePair("unitid", ActivityManager.info.getUnitID()));
		params.add(new BasicNameValuePair("p", p + ""));
		params.add(new BasicNameValuePair("ps", ps + ""));
		params.add(new BasicNameValuePair("auth", ActivityManager.user.getAuth()));
		params.add(new BasicNameValuePair("from", "android"));
		Log.e(TAG, "url:" + new APIUrlList().getMY_BROWSE());
		request_mybrowes.postRequest(params);
	}

	/**
	 * Sends the same parameters as loadDataMybrowes, but to the search-history URL and with
	 * listener_mysearch as the callback.
	 */
	private void loadDataMysearch() {
		request_mysearch = new Request_mysearch(Activity_mybrowslistandmysearchlist.this);
		request_mysearch.setRequestUrl(new APIUrlList().getMY_SEARCH());
		request_mysearch.setRequestListener(listener_mysearch);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", ActivityManager.user.getDdlibUser().getUserID()));
		params.add(new BasicNameValuePair("unitid", ActivityManager.info.getUnitID()));
		params.add(new BasicNameValuePair("p", p + ""));
		params.add(new BasicNameValuePair("ps", ps + ""));
		params.add(new BasicNameValuePair("auth", ActivityManager.user.getAuth()));
		params.add(new BasicNameValuePair("from", "android"));
		request_mysearch.postRequest(params);
		Log.e("我的搜索", new APIUrlList().getMY_SEARCH());
	}

	private void initWidget() {
		lay = (RelativeLayout) findViewById(R.id.titlebar_numbg_lay);
		infoNum = (TextView) findViewById(R.id.titlebar_numbg_text);
		listview = (ListView) findViewById(R.id.layout_newsnotify_type_list);
		adapter = new Adapter_mybrowslistandmysearchlist(this);
		// The footer is added before setAdapter because on older Android versions ListView accepts
		// footer views only before an adapter is set.
		addFootButton();
		// Kept invisible until a response arrives, then shown by end().
		listview.setVisibility(View.INVISIBLE);
		listview.setAdapter(adapter);
	}

	RequestListener<Bean_mybrowes> listener_mybrowes = new RequestListener<Bean_mybrowes>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {
			// Unlike the search listener, a browse failure keeps the screen open and shows the
			// failure text in tv_isnull.
			showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			tv_isnull.setText(R.string.loaded_data_fail);
			tv_isnull.setVisibility(View.VISIBLE);
		}

		@Override
		public void end(Bean_mybrowes body) {
			listview.setVisibility(View.VISIBLE);
			lay.setVisibility(View.VISIBLE);
			if (write && body != null) {
				infoNum.setText(Html.fromHtml("<font color='black'>共检索到</font>&nbsp;<font color='red'>"
						+ body.getTotalCount() + "</font>&nbsp;<font color='black'>条</font>"));
				// getTotalCount returns a string, and parseInt throws NumberFormatException unless
				// it is a plain decimal integer.
				totalCount = Integer.parseInt(body.getTotalCount());
			}
			if (body != null) {
				if (body.getBrowseHistoryList() != null) {
					myBrowesData.addAll(body.getBrowseHistoryList());
					adapter.notifyDataSetChanged();
					// Example: with ps = 10, a page of 7 items means the last page has arrived, so
					// the footer is removed.
					if (body.getBrowseHistoryList().size()<ps) {
						removeFootButton();
					}
				}
			}
			// Example: with totalCount = 25, the pages add 10, 10 and then 5 items, so the size
			// reaches 25 and the footer goes; a total of 0 removes it on the first response.
			if (myBrowesData.size() >= totalCount) {
				removeFootButton();
			}
			// An empty history hides the list and the header and shows the empty notice in
			// tv_isnull.
			if (myBrowesData.size() == 0) {
				showToast(R.string.data_isnull, Toast.LENGTH_SHORT);
				tv_isnull.setText(R.string.data_isnull);
				tv_isnull.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				lay.setVisibility(View.GONE);
			}
			// Runs whether or not the body was null, so the loading notice is always hidden after
			// a response.
			write = false;
			llay_isloadingNotify.setVisibility(View.GONE);
		}

		@Override
		public void cancel() {

		}
	};

	RequestListener<Bean_mysearch> listener_mysearch = new RequestListener<Bean_mysearch>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {
			dismissProgressDialog();
			// Shows the server's description when there is one, else the generic failure text; the
			// screen then closes.
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			} else {
				showToast(description, Toast.LENGTH_LONG);
			}
			finishActivity();
		}

		@Override
		public void end(Bean_mysearch body) {
			listview.setVisibility(View.VISIBLE);
			lay.setVisibility(View.VISIBLE);
			if (write && body != null) {
				infoNum.setText(Html.fromHtml("<font color='black'>共检索到</font>&nbsp;<font color='red'>"
						+ body.getTotalCount() + "</font>&nbsp;<font color='black'>条</font>"));
				totalCount = Integer.parseInt(body.getTotalCount());
			}
			if (body != null) {
				if (body.getSearchHistoryList() != null) {
					mySearchData.addAll(body.getSearchHistoryList());
					adapter.notifyDataSetChanged();
					if (body.getSearchHistoryList().size() < ps) {
						removeFootButton();
					}
				}
			}
			if (mySearchData.size() >= totalCount) {
				removeFootButton();
			}
			// An empty search history shows a toast and closes the screen, unlike the browse
			// listener, which shows an empty notice.
			if (mySearchData.size() == 0) {
				showToast(R.string.data_isnull, Toast.LENGTH_SHORT);
				finishActivity();
				listview.setVisibility(View.GONE);
				lay.setVisibility(View.GONE);
			}
			dismissProgressDialog();
			write = false;
			llay_isloadingNotify.setVisibility(View.GONE);
		}

		@Override
		public void cancel() {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Loads with the current p, which is still 0 after gologin because nothing has been loaded
		// yet.
		if (resultCode == Activity.RESULT_OK) {
			if (falg == 1) {
				loadDataMybrowes();// 加载我的浏览
			} else {
				loadDataMysearch();// 加载我的搜索
			}
		} else {
			finishActivity();
		}
	}

	/**
	 * Reads whichever list falg selects; the listeners append to those lists and then call
	 * notifyDataSetChanged.
	 */
	class Adapter_mybrowslistandmysearchlist extends BaseAdapter {

		private LayoutInflater inflater;

		public Adapter_mybrowslistandmysearchlist(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return falg == 1 ? myBrowesData.size() : mySearchData.size();
		}

		@Override
		public Object getItem(int position) {
			return falg == 1 ? myBrowesData.get(position) : mySearchData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Bean_mybrowes_item mybrowesBean = null;// 我的浏览
			Bean_mysearch_item mysearchBean = null;// 我的搜索
			if (falg == 1) {
				mybrowesBean = myBrowesData.get(position);
			} else {
				mysearchBean = mySearchData.get(position);
			}
			Viewholder holder;
			if (convertView == null) {
				holder = new Viewholder();
				// 载入自定义的列表布局
				convertView = inflater.inflate(R.layout.layout_mybrowsmysearch_item, null);
				holder.url = (TextView) convertView.findViewById(R.id.layout_mybrowesmysearch_url);
				holder.title = (TextView) convertView.findViewById(R.id.layout_mybrowesmysearch_title);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			
			if (falg==1) {
				holder.url.setText(mybrowesBean.getDetailURL());
				holder.title.setText(mybrowesBean.getTitle());
			}else {
				holder.url.setText(mysearchBean.getSearchURL());
				holder.title.setText(mysearchBean.getKeyword());
			}
			// Set on every bind, not only at inflation, so each row gets it whether its view is
			// new or reused.
			holder.url.setVisibility(View.GONE);
			return convertView;
		}
	}

	class Viewholder {
		public TextView url;// 链接
		public TextView title;
	}

	/**
	 * Each click increments p and requests the next page with the same flag-based branch as
	 * onCreate.
	 */
	private void addFootButton() {
		footview = LayoutInflater.from(this).inflate(R.layout.layout_button, null);
		Button loadmore = (Button) footview.findViewById(R.id.layout_button);
		loadmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (falg == 1) {
					p++;
					loadDataMybrowes();// 加载我的浏览
				} else {
					p++;
					loadDataMysearch();// 加载我的搜索
				}
			}
		});
		listview.addFooterView(footview);
	}

	private void removeFootButton() {
		// May run twice for one response; ListView.removeFooterView just returns false when the
		// footer is already gone.
		listview.removeFooterView(footview);
	}

	@Override
	protected void onDestroy() {
		// Cancels any request this screen created and drops the reference before the superclass
		// teardown.
		if (request_mybrowes != null) {
			request_mybrowes.cancal();
			request_mybrowes = null;
		}
		if (request_mysearch != null) {
			request_mysearch.cancal();
			request_mysearch = null;
		}
		super.onDestroy();
	}
}
