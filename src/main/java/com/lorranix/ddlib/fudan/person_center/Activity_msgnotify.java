/*
 * Shows and edits the user's two notification settings, app push and SMS, as checkboxes. loadData
 * fetches both statuses and sets the boxes. Only after that does it register this activity as
 * their change listener, so the programmatic setChecked calls do not send updates. Each later
 * toggle goes to pushData, which posts only the changed setting and reports the server's reply in
 * a toast. Each call replaces the request field, and onDestroy cancels whichever request is
 * current.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.logutil.Log;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_msgnotify extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private String TAG = "Activity_msgnotify";
	private CheckBox cbSms;
	private CheckBox cbPush;
	/**
	 * Raw values from the last load: push uses "0" for enabled, and SMS uses "Y" or "N".
	 */
	private String appPushStatus = "";
	private String smsStatus = "";
	private Request_noparse request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_msg_notify);
		setBackground();
		iniTitleBar();
		initWidget();
		// Login (from BaseActivity.onStart) returns to onActivityResult, which loads on success
		// and otherwise closes the screen.
		flagCheckLogin = true;
		if (ActivityManager.user == null) {
			showToast(R.string.login_not_login, Toast.LENGTH_LONG);
		}
	}

	private void initWidget() {
		cbPush = (CheckBox) findViewById(R.id.layout_msg_notify_checkbox_push);
		cbSms = (CheckBox) findViewById(R.id.layout_msg_notify_checkbox_sms);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The view id tells pushData which of the two settings changed. This is the only path from
		// a user toggle to the server.
		pushData(buttonView.getId(), isChecked);
		Log.e(TAG, "onCheckedChanged");
	}

	@Override
	public void loadData() {
		request = new Request_noparse(this);
		request.setRequestUrl(APIUrlList.MSG_NOFIFY);
		request.setRequestListener(listener);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// ActivityManager.user is dereferenced without a null check, so this needs a signed-in
		// user.
		param.add(new BasicNameValuePair("userID", ActivityManager.user
				.getDdlibUser().getUserID()));
		request.postRequest(param);
	}

	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {
			showProgressDialog(R.string.isloading_data,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog runs this listener's cancel. That still
							// attaches the checkbox listeners, so the boxes stay editable.
							listener.cancel();
						}
					}, null);
		}

		@Override
		public void error(String description) {
			dismissProgressDialog();
			showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
		}

		@Override
		public void end(String body) {
			try {
				JSONObject jsonObject = new JSONObject(body);
				// get throws JSONException if either key is missing, which leads to the catch.
				// toString accepts numeric and string values alike.
				appPushStatus = jsonObject.get("appPushStatus").toString();
				smsStatus = jsonObject.get("smsStatus").toString();
				// Push is inverted: "0" means enabled and checks the box, and any other value
				// clears it. SMS is checked only for "Y", in any case.
				if (appPushStatus.equals("0")) {
					cbPush.setChecked(true);
				} else {
					cbPush.setChecked(false);
				}
				if (smsStatus.equalsIgnoreCase("Y")) {
					cbSms.setChecked(true);
				} else {
					cbSms.setChecked(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Returns before the listeners are attached, so after a malformed reply, toggling
				// the boxes sends nothing.
				dismissProgressDialog();
				showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
				return;
			}
			// * 注册监听器
			cbSms.setOnCheckedChangeListener(Activity_msgnotify.this);
			cbPush.setOnCheckedChangeListener(Activity_msgnotify.this);
			dismissProgressDialog();
		}

		@Override
		public void cancel() {
			cbSms.setOnCheckedChangeListener(Activity_msgnotify.this);
			cbPush.setOnCheckedChangeListener(Activity_msgnotify.this);
			dismissProgressDialog();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			loadData();
		} else {
			finishActivity();
		}
	}

	public void pushData(int id, boolean flag) {
		request = null;
		// Replaces the load request, so onDestroy cancels only the latest update request.
		request = new Request_noparse(this);
		request.setRequestUrl(APIUrlList.MSG_NOTIFY_SET);
		request.setRequestListener(new RequestListener<String>() {

			@Override
			public void start() {
				showProgressDialog(R.string.isloading_data,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling this dialog calls the load listener's cancel, which
								// reattaches the checkbox listeners and dismisses the dialog.
								listener.cancel();
							}
						}, null);
			}

			@Override
			public void error(String description) {
				dismissProgressDialog();
				showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			}

			@Override
			public void end(String body) {
				// Only "true", in any case, counts as saved. The checkbox is left as the user set
				// it either way.
				if (body.equalsIgnoreCase("true")) {
					showToast(R.string.submited_data_success,
							Toast.LENGTH_SHORT);
				} else {
					showToast(R.string.submited_data_fail, Toast.LENGTH_SHORT);
				}
				dismissProgressDialog();
			}

			@Override
			public void cancel() {
				dismissProgressDialog();
			}
		});
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", ActivityManager.user
				.getDdlibUser().getUserID()));
		// A checked push box is sent as status "0" and an unchecked one as "1", the same inversion
		// read during the load. SMS sends smsStatus "Y" or "N". Example: unticking push posts
		// userID and status=1. An unknown id posts only userID.
		if (id == R.id.layout_msg_notify_checkbox_push) {
			if (flag) {
				params.add(new BasicNameValuePair("status", "0"));
			} else {
				params.add(new BasicNameValuePair("status", "1"));
			}
		} else if (id == R.id.layout_msg_notify_checkbox_sms) {
			if (flag) {
				params.add(new BasicNameValuePair("smsStatus", "Y"));
			} else {
				params.add(new BasicNameValuePair("smsStatus", "N"));
			}
		}
		request.postRequest(params);
	}
}
