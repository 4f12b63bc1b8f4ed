/*
 * Shows one reserved or borrowed book taken from the Intent extras and lets the user cancel the
 * reservation or renew the loan through the RESERVE endpoint. initWidget fills the title, body and
 * button from the extras, a click builds the post in performCancel, and requestListener handles
 * the reply. The request field is shared by performCancel, the progress dialog's cancel hook and
 * onDestroy. When the result text contains 成功 the screen sets RESULT_OK and closes.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情（取消预约或续借）
 */
public class Activity_advance_item extends BaseActivity implements
		View.OnClickListener {
	private Button btn_cancle;
	private TextView title;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_advance_item);
		flag = false;
		iniTitleBar();
		initWidget();
	}

	private String cancelReserveURL;// 取消预约地址或续借地址

	private void initWidget() {
		title = (TextView) findViewById(R.id.layout_advance_item_title);
		content = (TextView) findViewById(R.id.layout_advance_item_content);
		btn_cancle = (Button) findViewById(R.id.layout_advance_item_cancleadvance);
		btn_cancle.setOnClickListener(this);

		// 填充界面
		Bundle bundle = getIntent().getExtras();
		// getExtras must return a Bundle here, so the starting Intent has to carry extras under
		// the EXTRAS_TAG keys declared at the bottom of the class.
		String bookName = bundle.getString(EXTRAS_TAG_BOOK_NAME);
		title.setText(bookName);
		String contentStr = bundle.getString(EXTRAS_TAG_BOOK_CONTENT);
		if (Common.isNull(contentStr)) {
			content.setVisibility(View.GONE);
		} else {
			content.setText(contentStr);
		}

		cancelReserveURL = bundle.getString(EXTRAS_TAG_CANCEL);
		// An empty URL hides the button, so performCancel can only run when there is a URL to
		// send.
		if (Common.isNull(cancelReserveURL)) {
			btn_cancle.setVisibility(View.GONE);
		}
		// Mode 1 labels the button for renewal and mode 2 for cancelling; any other value leaves
		// the text set in the layout.
		switch (bundle.getInt(EXTRAS_TAG_ACTIVITY)) {
		case EXTRAS_TAG_ACTIVITY_ADVANCE:
			btn_cancle.setText(R.string.advance_cancle);
			break;
		case EXTRAS_TAG_ACTIVITY_BORROW:
			btn_cancle.setText(R.string.reborrow);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		performCancel();
	}

	private Request_noparse request;

	private void performCancel() {
		request = new Request_noparse(this);
		request.setRequestUrl(APIUrlList.RESERVE);
		request.setRequestListener(requestListener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitid", ActivityManager.info
				.getUnitID()));
		// The same mode value picks the parameters: renewal sends t=83 with exeRenewURL,
		// cancelling sends t=81 with cancelReserveURL, and any other mode posts only unitid.
		switch (getIntent().getExtras().getInt(EXTRAS_TAG_ACTIVITY)) {
		// 续借
		case EXTRAS_TAG_ACTIVITY_BORROW:
			params.add(new BasicNameValuePair("t", "83"));
			params.add(new BasicNameValuePair("exeRenewURL", cancelReserveURL));
			break;
		// 取消预约
		case EXTRAS_TAG_ACTIVITY_ADVANCE:
			params.add(new BasicNameValuePair("t", "81"));
			params.add(new BasicNameValuePair("cancelReserveURL",
					cancelReserveURL));
			break;
		}
		request.postRequest(params);
	}

	RequestListener<String> requestListener = new RequestListener<String>() {
		@Override
		public void start() {
			showProgressDialog(R.string.issubmiting_data, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Backing out of the progress dialog calls cancal on the request held in the
					// field.
					request.cancal();
				}
			}, null);
		}

		@Override
		public void error(String description) {
			dismissProgressDialog();
		}

		@Override
		public void end(String body) {
			dismissProgressDialog();
			// A body that Common.isNull flags only closes the dialog; otherwise the body must be a
			// JSON object whose result string is shown as a toast.
			if (!Common.isNull(body)) {
				try {
					String resultStr = new JSONObject(body).getString("result");
					if (!Common.isNull(resultStr)) {
						showToast(resultStr, 0);
						// Success is judged only by the text 成功 in the result; any other result is
						// shown and the screen stays open.
						if (resultStr.contains("成功")) {
							setResult(RESULT_OK);
							finishActivity();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(R.string.submited_data_fail, 0);
				}
			}
		}

		@Override
		public void cancel() {
		}
	};

	/**
	 * 自定义标签
	 */
	public static final String EXTRAS_TAG_ACTIVITY = "activity";
	public static final String EXTRAS_TAG_BOOK_NAME = "bookname";
	public static final String EXTRAS_TAG_BOOK_CONTENT = "content";
	public static final String EXTRAS_TAG_CANCEL = "cancel";

	/**
	 * Mode values for EXTRAS_TAG_ACTIVITY, read once in initWidget and again in performCancel;
	 * Activity_advancelist sends ADVANCE.
	 */
	public static final int EXTRAS_TAG_ACTIVITY_BORROW = 1;
	public static final int EXTRAS_TAG_ACTIVITY_ADVANCE = 2;

	@Override
	protected void onDestroy() {
		// Any request still held is passed to cancal and released before the activity is torn
		// down.
		if (request != null) {
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}
}
