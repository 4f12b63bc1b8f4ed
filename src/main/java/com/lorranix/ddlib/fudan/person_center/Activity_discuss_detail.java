/*
 * Shows the comment thread for one discussion item, passed in under the "data" extra, and loads it
 * a page at a time into a ListView with a "more" footer button. The button increments currentPage
 * before calling loadData. The listener then either appends the parsed page or rolls currentPage
 * back on failure. Each request is bracketed by locking the button and showing its spinner, then
 * resetting both. The footer is removed when the server reports the last page, and an empty first
 * load closes the screen.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Bean_discuss_listitem;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.adapter.Adapter_discuss_detail;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_discuss_detail;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_discuss_detail extends BaseActivity {

	private Request_noparse request;
	private ListView listvew;
	private List<Bean_discuss_detail> data = new ArrayList<Bean_discuss_detail>();
	private Adapter_discuss_detail adapter;
	/**
	 * Zero-based page index. After a successful response it is replaced by the server's own
	 * currentPage value.
	 */
	private int currentPage = 0;
	private Button btn_more;
	private ProgressBar pb_more;
	private View checkMoreView;
	private Bean_discuss_listitem tranData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_discuss_detail);
		// getExtras() returns null for a launch without extras, which would throw here.
		// Activity_discuss supplies this bundle from the tapped row.
		tranData = (Bean_discuss_listitem) getIntent().getExtras()
				.getSerializable("data");
		iniTitleBar();
		initIsloadingNotify();
		initTitleNumberLay();
		initWidget();
	}

	private void initWidget() {
		listvew = (ListView) findViewById(R.id.layout_discuss_detail_list);
		// The footer is attached before setAdapter, which older ListView versions require for
		// footers to show.
		addCheckMoreView();
		adapter = new Adapter_discuss_detail(this, data);
		listvew.setAdapter(adapter);
	}

	@Override
	public void loadData() {
		request = new Request_noparse(this);
		request.setRequestUrl(new APIUrlList().getCHECK_DISCUSS());
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
		params.add(new BasicNameValuePair("userid", ActivityManager.user.getDdlibUser().getUserID()));
		params.add(new BasicNameValuePair("typeID", tranData.getTypeID()));
		params.add(new BasicNameValuePair("dataID", tranData.getDataID()));
		params.add(new BasicNameValuePair("t", "detail"));
		params.add(new BasicNameValuePair("p", currentPage + ""));
		params.add(new BasicNameValuePair("from", "android"));
		request.postRequest(params);
	}

	private RequestListener<String> listener = new RequestListener<String>() {
		public void start() {
			uncs();
		};

		public void end(String body) {
			// A null or empty body on the first page closes the screen. On a later page it instead
			// undoes the increment made by the more button.
			if (Common.isNull(body)) {
				if (data.size() == 0) {
					finishActivity();
				} else {
					currentPage--;
				}
			} else {
				// currentPage is saved because the server value below overwrites it. If parsing
				// fails after that point, the rollback still uses the page that was asked for.
				// Example: pressing more from page 0 sets currentPage to 1; the JSON sets it to 1,
				// then lacks commentList, and the catch restores 0.
				int requestedPage = currentPage;
				try {
					JSONObject jObject = new JSONObject(body);
					String totlalCount = jObject.getString("totalCount");
					if (!Common.isNull(totlalCount)) {
						setTitleNumText(totlalCount);
					}
					currentPage = jObject.getInt("currentPage");
					int pageCount = jObject.getInt("pageCount");
					// Pages are zero-based, so with pageCount 3 the last page is currentPage 2.
					// Since 2 + 1 == 3, the more footer is removed.
					if (pageCount == currentPage + 1) {
						removedMore();
					}
					String json = jObject.getString("commentList");
					Gson gson = new Gson();
					List<Bean_discuss_detail> temp = gson
							.fromJson(
									json,
									new TypeToken<List<Bean_discuss_detail>>() {
									}.getType());
					if (temp != null && temp.size() > 0) {
						data.addAll(temp);
						adapter.notifyDataSetChanged();
					}
					if (data.size() > 0) {
						listvew.setVisibility(View.VISIBLE);
					} else {
						// Only reached when even the first page yields no comments, since a later
						// empty page leaves earlier rows in data.
						finishActivity();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
					if (data.size() == 0) {
						finishActivity();
					} else {
						currentPage = requestedPage - 1;
					}
				}
			}
			// Runs after both the empty-body path and the parsed path, so the button is usable
			// again whatever the outcome.
			resetMoreButton();
			llay_isloadingNotify.setVisibility(View.GONE);
		};

		@Override
		public void error(String description) {
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			}
			if (data.size() == 0) {
				finishActivity();
			}
			resetMoreButton();
			// Undoes the page step so the next press retries the same page. On a failed first load
			// the activity is already finishing.
			currentPage--;
		};

		public void cancel() {
			// A cancelled request closes the screen, even if pages were already shown.
			finishActivity();
		};

	};

	private void addCheckMoreView() {
		checkMoreView = LayoutInflater.from(this).inflate(
				R.layout.layout_button, null);
		btn_more = (Button) checkMoreView.findViewById(R.id.layout_button);
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advanced before the request is sent. Every failure path in the listener
				// decrements it again, so a retry asks for the same page.
				currentPage += 1;
				loadData();
			}
		});
		pb_more = (ProgressBar) checkMoreView
				.findViewById(R.id.layout_button_progress);
		listvew.addFooterView(checkMoreView);
	}

	private void removedMore() {
		listvew.removeFooterView(checkMoreView);
	}

	private void resetMoreButton() {
		btn_more.setClickable(true);
		pb_more.setVisibility(View.GONE);
	}

	private void uncs() {
		// Blocks repeated presses while a page is loading. resetMoreButton reverses both steps.
		btn_more.setClickable(false);
		pb_more.setVisibility(View.VISIBLE);
	}

}
