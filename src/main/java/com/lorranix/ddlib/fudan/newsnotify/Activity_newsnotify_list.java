/*
 * Pages through the notices of one category. tid and title come from the Intent, and loadData
 * posts unitID, the page index p, the page size ps, tid and from=android. Each response appends
 * its items to data, a list shared with the adapter. A footer button increments p and requests the
 * next page, staying disabled with its progress bar shown until a response arrives. The footer is
 * removed once data holds at least recordCount items. Only the first response sets the total count
 * in the title bar, and tapping an item opens Activity_newsnotify_detail with its id and title.
 */
package com.lorranix.ddlib.fudan.newsnotify;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.newsnotify.adapter.Adapter_newsnotify_list;
import com.lorranix.ddlib.fudan.newsnotify.bean.Bean_newsnotify_type_list;
import com.lorranix.ddlib.fudan.newsnotify.bean.Bean_newsnotify_type_list_item;
import com.lorranix.ddlib.fudan.newsnotify.request.Request_newsnotify_type_list;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_newsnotify_list extends BaseActivity implements AdapterView.OnItemClickListener {
	private Button loadmore;

	private ProgressBar checkMorePb;

	private ListView listview;

	private Adapter_newsnotify_list adapter;

	private List<Bean_newsnotify_type_list_item> data;

	private Request_newsnotify_type_list request;

	private View footview;

	/**
	 * ps is the page size and p the zero-based page index, so the third request sends p=2 and
	 * ps=10.
	 */
	private int ps = 10, p = 0;
	private String tid;
	private String titleStr;
	/**
	 * Stays true until the first successful response, so the total-count label is written only
	 * once.
	 */
	private boolean write = true;
	private RelativeLayout lay;
	private TextView infoNum;

	public Activity_newsnotify_list() {
		data = new ArrayList<Bean_newsnotify_type_list_item>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newsnotify_type_list);
		setBackground();
		iniTitleBar();
		flag = false;
		initIsloadingNotify();
		Bundle bundle = getIntent().getExtras();
		this.tid = bundle.getString("tid");
		this.titleStr = bundle.getString("title");
		// The extras must exist and carry "tid"; if getExtras returns null, the lines above throw.
		title.setText(this.titleStr);
		iniWidget();
	}

	@Override
	public void loadData() {
		this.request = new Request_newsnotify_type_list(this);
		this.request.setRequestUrl(new APIUrlList().getNEWS_NOTIFY_TYPE_LIST());
		this.request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
		params.add(new BasicNameValuePair("p", "" + p));
		params.add(new BasicNameValuePair("ps", "" + ps));
		params.add(new BasicNameValuePair("tid", this.tid));
		params.add(new BasicNameValuePair("from", "android"));
		request.postRequest(params);
	}

	RequestListener<Bean_newsnotify_type_list> listener = new RequestListener<Bean_newsnotify_type_list>() {
		@Override
		public void start() {
		}

		@Override
		public void error(String description) {
			llay_isloadingNotify.setVisibility(View.GONE);
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			} else {
				showToast(description, Toast.LENGTH_LONG);
			}
			finish();
			if (loadmore != null) {
				loadmore.setClickable(false);
				checkMorePb.setVisibility(View.VISIBLE);
			}
			// Undoes the increment made by the footer click, so the next attempt asks for the same
			// page again.
			p--;
		}

		@Override
		public void end(Bean_newsnotify_type_list body) {
			lay.setVisibility(View.VISIBLE);
			if (write) {
				// Shows the total record count in red between two pieces of black text, meaning
				// "found N items in total".
				infoNum.setText(Html.fromHtml("<font color='black'>共检索到</font>&nbsp;"+ "<font color='red'>"+body.getRecordCount()
						+ "</font>&nbsp;<font color='black'>条</font>"));
				
			}

			if (body.getPublish() != null) {
				data.addAll(body.getPublish());
				adapter.notifyDataSetChanged();
			}
			// Integer.parseInt throws if recordCount is null or not a number. With recordCount
			// "23", after pages 0 and 1 data has 20 items, so the button is re-enabled; after page
			// 2 it has 23, so the footer is removed.
			if (data.size() >= Integer.parseInt(body.getRecordCount())) {
				removeFootButton();
			} else {
				loadmore.setClickable(true);
				checkMorePb.setVisibility(View.GONE);
			}
			// With no items at all, the loading view stays visible and cancel() runs, which closes
			// the activity because data is empty.
			if (data.size() > 0) {
				listview.setVisibility(View.VISIBLE);
				llay_isloadingNotify.setVisibility(View.GONE);
			} else {
				llay_isloadingNotify.setVisibility(View.VISIBLE);
				cancel();
			}
			write = false;
		}

		@Override
		public void cancel() {
			// With nothing loaded there is nothing to show, so the screen closes; otherwise the
			// page index is rolled back so the next request repeats the same page.
			if (data.size() == 0) {
				finishActivity();
			} else {
				llay_isloadingNotify.setVisibility(View.GONE);
				p--;
			}
		}
	};

	private void iniWidget() {
		this.listview = ((ListView) findViewById(R.id.layout_newsnotify_type_list));
		listview.setOnItemClickListener(this);
		adapter = new Adapter_newsnotify_list(this, data);
		// The footer is added before setAdapter because older Android versions accept ListView
		// footers only before an adapter is set.
		addFootButton();
		listview.setAdapter(adapter);
		lay = (RelativeLayout) findViewById(R.id.titlebar_numbg_lay);
		infoNum = (TextView) findViewById(R.id.titlebar_numbg_text);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", data.get(position).getId());
		bundle.putString("title", data.get(position).getTitle());
		startActvity(this, Activity_newsnotify_detail.class, bundle);
	}

	// ---------------------------加载更多按钮----------------------------------
	private void addFootButton() {
		footview = LayoutInflater.from(this).inflate(R.layout.layout_button, null);
		this.loadmore = ((Button) footview.findViewById(R.id.layout_button));
		this.loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances the page before requesting it; the button is disabled so a second tap
				// can't request another page while this one is loading.
				p++;
				loadmore.setClickable(false);
				checkMorePb.setVisibility(View.VISIBLE);
				loadData();
			}
		});
		listview.addFooterView(footview);
		checkMorePb = (ProgressBar) footview.findViewById(R.id.layout_button_progress);
	}

	private void removeFootButton() {
		// Once the footer is removed, no further pages can be requested from this screen.
		listview.removeFooterView(footview);
	}

}
