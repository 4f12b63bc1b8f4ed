/*
 * Loads one picture-and-text item by the "dataId" extra and renders its HTML into a scrolling
 * TextView. loadData posts id, t=24, rt=mix and the unit ID to PIC_TXT_URL. The listener reads a
 * JSON status, and on 1 it turns mixContent into a Spanned using MyImageGetter and MyTagHandler.
 * An error, an empty body, status 0 or 2, or malformed JSON each show a message and close the
 * screen, while cancel closes it silently.
 */
package com.lorranix.ddlib.fudan.periodical;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.common.Format;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.newsnotify.MyImageGetter;
import com.lorranix.ddlib.fudan.newsnotify.MyTagHandler;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_pictxt extends BaseActivity {

	private TextView contentTv;
	private ScrollView sv;

	/**
	 * 获取网络资源
	 */
	private Request_noparse request;

	private MyImageGetter imageGetter;

	/**
	 * 数据id
	 */
	private String dataId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_detail);
		iniTitleBar();
		initIsloadingNotify();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// dataId becomes the id parameter, and a missing extras bundle throws here.
		dataId = bundle.getString("dataId");

		initWidget();
	}

	private void initWidget() {
		sv = (ScrollView) findViewById(R.id.layout_news_detail_sv);
		contentTv = (TextView) findViewById(R.id.layout_news_detail_content);
	}

	@Override
	protected void onDestroy() {
		// request stays null if loadData never ran, hence the check.
		if (request != null) {
			request.cancal();
		}
		super.onDestroy();
	}

	@Override
	public void loadData() {
		request = new Request_noparse(this);
		request.setRequestUrl(APIUrlList.PIC_TXT_URL);
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", dataId));
		// t=24 matches the typeid the article list passes to its detail screen.
		params.add(new BasicNameValuePair("t", "24"));
		params.add(new BasicNameValuePair("rt", "mix"));
        // The unit ID is read from the static ActivityManager.info, which must already be set when
        // loading starts.
        params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
		request.postRequest(params);
	}

	// 如果没数据，关闭这个界面；
	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {
			// Falls back to the generic failure text when the error carries no description.
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, 0);
			} else {
				showToast(description, 0);
			}
			finishActivity();
		}

		@Override
		public void end(String body) {
			if (Common.isNull(body)) {
				showToast(R.string.loaded_data_fail, 0);
				finishActivity();
			} else {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(body);
					// getInt throws JSONException when status is missing or not numeric, which
					// lands in the catch below.
					int status = jsonObject.getInt("status");
					// Only 0, 1 and 2 are handled, so any other status leaves the screen open with
					// empty content.
					switch (status) {
					case 0:// 操作失败，错误信息
						showToast(jsonObject.getString("returnMessage"), 0);
						finishActivity();
						break;
					case 1:
						String contentStr = Format.null2Blank(jsonObject.getString("mixContent"));
						imageGetter = new MyImageGetter(Activity_pictxt.this,
								contentTv);
						Spanned spanned = Html.fromHtml(contentStr,
								imageGetter, new MyTagHandler(
										Activity_pictxt.this, contentStr));
						contentTv.setText(spanned);
						// LinkMovementMethod makes links in the rendered HTML tappable.
						contentTv.setMovementMethod(LinkMovementMethod
								.getInstance());
						break;
					case 2:
						String rmsg = jsonObject.getString("returnMessage");
						if (Common.isNull(rmsg)) {
							// Status 2 with an empty message shows 处理中 instead.
							rmsg = "处理中";
						}
						showToast(rmsg, 0);
						finishActivity();
						break;
					}
				} catch (JSONException e) {
					// A malformed body shows a failure message and closes the screen.
					e.printStackTrace();
					showToast(R.string.loaded_data_fail, 0);
					finishActivity();
				}
				// Runs after every parsed status, including those that just called finishActivity.
				llay_isloadingNotify.setVisibility(View.GONE);
				sv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void cancel() {
			finishActivity();
		}
	};
}
