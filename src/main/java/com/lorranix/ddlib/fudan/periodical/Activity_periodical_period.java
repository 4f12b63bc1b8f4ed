/*
 * Shows one journal's articles for one year as a paged list with a "load more" footer. The "data"
 * extra supplies the title key and the URL path. loadData posts to that URL with a p page
 * parameter, and the shared listener appends each non-empty page to the list the adapter reads.
 * The footer button raises page and calls loadData again. An empty later page removes the footer,
 * a failure with nothing loaded closes the screen, and an error on a later page rolls page back so
 * the button can retry.
 */
package com.lorranix.ddlib.fudan.periodical;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.periodical.adapter.Adapter_periodical_article;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_journal;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_journalsArticle;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_periodicalAnddissertationAndlibary_detail;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 某一期刊某年的文章列表，点击"加载更多"分页加载。
 */
public class Activity_periodical_period extends BaseActivity implements
		OnItemClickListener {

	/**
	 * Zero-based page index sent as p. It moves forward only on a footer click and back by one
	 * when that request errors, so after a failed click for page 2 it returns to 1 and the next
	 * click asks for 2 again.
	 */
	private int page = 0;
	/**
	 * Holds the most recent request so onDestroy can cancel it, since each loadData call replaces
	 * it with a new instance.
	 */
	private Request_noparse request;
	private View footview;
	private Button loadmore;
	private ProgressBar loadmorePB;

	private ListView mListView;

	private String url;

	private Adapter_periodical_article adapter;

	/**
	 * This same list instance is handed to the adapter, so appending here and calling
	 * notifyDataSetChanged is how new pages reach the screen.
	 */
	private List<Bean_periodical_journalsArticle> articles = new ArrayList<Bean_periodical_journalsArticle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newspaper_typeitem);

		flag = false;
		iniTitleBar();
		initIsloadingNotify();
		initWidget();

		// The caller must supply a "data" extra holding a Bean_periodical_journal and a "year"
		// string, and a missing bundle or bean throws a NullPointerException here.
		Bundle bundle = getIntent().getExtras();
		Bean_periodical_journal bean = (Bean_periodical_journal) bundle
				.getSerializable("data");
		
		String titleStr = bundle.getString("year") + "年" + bean.getKey();
		title.setText(titleStr);
		
		// Base address for every page, to which loadData adds the page parameter.
		url = APIUrlList.api+ "/ddlib/" + bean.getValue();
	}

	@Override
	public void loadData() {
		request = new Request_noparse(this);
		// The page is joined with '&', not '?', so page 0 requests url&p=0.
		request.setRequestUrl(url + "&p=" + page);
		request.setRequestListener(listener);
		// The post carries no body parameters, since everything is in the URL.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		request.postRequest(params);
	}

	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {
		}

		@Override
		public void error(String description) {
			// With nothing loaded the screen has nothing to show, so it closes. Otherwise the
			// footer is re-enabled and page is rolled back.
			if (articles.size() == 0) {
				showToast(R.string.loaded_data_fail, 0);
				finishActivity();
			} else {
				loadmorePB.setVisibility(View.GONE);
				loadmore.setClickable(true);
				page--;
			}
		}

		@Override
		public void end(String body) {
			try {
				// Square brackets are stripped first, so an empty JSON array such as [] reduces to
				// an empty string before the Common.isNull check.
				if (Common.isNull(body.replace("[", "").replace("]", ""))) {
					if (articles.size() == 0) {
						showToast(R.string.loaded_data_fail, 0);
						finishActivity();
					} else {
						// An empty later page means no more articles, so the load-more footer is
						// removed for good.
						removeFootView();
					}
				} else {
					Gson gson = new Gson();
					List<Bean_periodical_journalsArticle> temp = gson
							.fromJson(
									body,
									new TypeToken<List<Bean_periodical_journalsArticle>>() {
									}.getType());
					// Gson returns null for a body that is JSON null, and that case and an empty
					// array follow the same path as an empty body.
					if (temp == null || temp.size() == 0) {
						if (articles.size() == 0) {
							showToast(R.string.loaded_data_fail, 0);
							finishActivity();
						} else {
							removeFootView();
						}
					} else {
						articles.addAll(temp);
						adapter.notifyDataSetChanged();
						loadmorePB.setVisibility(View.GONE);
						loadmore.setClickable(true);
					}
				}
			} catch (Exception e) {
				// Any exception here closes the screen, even on a later page, without rolling page
				// back.
				e.printStackTrace();
				showToast(R.string.loaded_data_fail, 0);
				finishActivity();
			}
			// Runs on every path, including after finishActivity, hiding the loading notice and
			// showing the list.
			llay_isloadingNotify.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		@Override
		public void cancel() {
		}
	};

	@Override
	protected void onDestroy() {
		if (request != null) {
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}

	// 列表底部的"加载更多"按钮，点击后请求下一页
	@SuppressWarnings("deprecation")
	private void initWidget() {
		mListView = (ListView) findViewById(R.id.layout_newpaper_typeitem_list);
		footview = LayoutInflater.from(this).inflate(R.layout.layout_button,
				null);
		loadmore = (Button) footview.findViewById(R.id.layout_button);
		loadmorePB = (ProgressBar) footview
				.findViewById(R.id.layout_button_progress);

		loadmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until end or error re-enables it, so taps made
				// meanwhile send no extra request.
				loadmorePB.setVisibility(View.VISIBLE);
				loadmore.setClickable(false);
				page++;
				loadData();
			}
		});

		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		mListView.addFooterView(footview);

		adapter = new Adapter_periodical_article(
				Activity_periodical_period.this, articles);

		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	private void removeFootView() {
		mListView.removeFooterView(footview);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no header row added, the position indexes articles directly.
		Bean_periodical_journalsArticle bean = articles.get(position);
		Bundle bundle = new Bundle();
		// The detail screen gets the article's relative URL under the same /ddlib/ prefix and
		// typeid 24, and is started with request code 100.
		bundle.putString("detailURL", APIUrlList.api+"/ddlib/" + bean.getUrl());
		bundle.putInt("typeid", 24);
		startActvityForResult(this,
				Activity_periodicalAnddissertationAndlibary_detail.class,
				bundle, 100);
	}
}
