/*
 * Shows the issues of one newspaper, picked by name, and lets the user subscribe to it or
 * unsubscribe from it. onCreate reads the "value" extra into a query string and builds the header
 * that holds the subscribe button, and loadData posts the catalog request. The catalog listener
 * keeps only the first type value of the first paper: it lists that entry's issues, stores its id
 * in dataid and sets the button label from the local subscription table. A button tap either sends
 * the user to Login or, once logged in, shows a progress dialog and posts a subscribe or
 * unsubscribe request chosen by the button's current label. Each response listener updates the
 * local table, sends a broadcast, flips the label and dismisses the dialog.
 */
package com.lorranix.ddlib.fudan.newspapater;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.login.Login;
import com.lorranix.ddlib.fudan.login.db.DB_subcription;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.newspapater.adapter.Adapter_newspaper_typedeatiList;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_onepaper;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_typeValue;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_search;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从一份报纸进入后的详情
 * 
 */
public class Activity_newspaper_typeitem_select extends BaseActivity implements
		View.OnClickListener {
	private ListView mListView;
	private Bundle bundle;
	private Request_noparse request;
	private String urlParams;
	private List<Bean_newspaper_onepaper> papers;
	private Adapter_newspaper_typedeatiList adapter;
	private View view;
	private Button btn_dingyue;
	/**
	 * Set to true only when Login comes back with RESULT_OK for request code 100; it then picks
	 * which broadcast action both response listeners send.
	 */
	private boolean isloginBack = false;
	/**
	 * Id of the first type value of the first paper in the catalog response, and the dataID that
	 * both requests send; it stays null until a non-empty catalog arrives.
	 */
	private String dataid;
	private Request_noparse subcriptionRequest;
	private ProgressDialog pDialog;
	/**
	 * Local record of subscribed ids; it decides whether the button shows the unsubscribe label.
	 */
	private DB_subcription db_subcription;
	private Request_noparse unsubcriptionRequest;
	private DB_newspaper_search db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newspaper_typeitem);
		flag = false;
		db_subcription = new DB_subcription(this);
		db = new DB_newspaper_search(this);
		bundle = getIntent().getExtras();
		// Uri.encode percent-encodes the paper name so reserved characters cannot split the query,
		// for example "A&B" becomes "value=A%26B".
		urlParams = "?type=paperName&value=" + Uri.encode(bundle.getString("value"));
		iniTitleBar();
		initIsloadingNotify();
		initWidget();
	}

	@Override
	public void loadData() {

		// The paper name travels in the URL query, so the posted parameter list is empty; keeping
		// the request in a field lets onDestroy cancel it.
		request = new Request_noparse(this);
		request.setRequestUrl("http://news.example/library/newspaperGet.json" + urlParams);
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		request.postRequest(params);
	}

	@Override
	protected void onDestroy() {

		// The catalog, subscribe and unsubscribe requests are cancelled here, and the progress
		// dialog is dismissed.
		if (request != null) {
			request.cancal();
			request = null;
		}
		if (subcriptionRequest != null) {
			subcriptionRequest.cancal();
		}
		if (unsubcriptionRequest != null) {
			unsubcriptionRequest.cancal();
		}
		// A progress dialog still showing when the activity is destroyed would leak its window, so
		// it is dismissed before super.onDestroy.
		dismissDialog();
		super.onDestroy();
	}

	/**
	 * 获取目录 的返回监听
	 */
	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {

		}

		@Override
		public void end(String body) {

			// When Common.isNull rejects the body nothing changes, so the loading notice stays on
			// screen.
			if (!Common.isNull(body)) {
				try {
					JSONObject jsonObject = new JSONObject(body);
					// The array sits under the "list" key; getString gives its JSON text, which
					// Gson then parses into the bean list.
					String listStr = jsonObject.getString("list");
					Gson gson = new Gson();
					papers = gson
							.fromJson(
									listStr,
									new TypeToken<List<Bean_newspaper_onepaper>>() {
									}.getType());
					// Every level from the paper list down to the first type value's issue list
					// must be non-null and non-empty; otherwise the screen stays in its loading
					// state.
					if (papers != null
							&& papers.size() > 0
							&& papers.get(0).getTypeValue() != null
							&& papers.get(0).getTypeValue().size() > 0
							&& papers.get(0).getTypeValue().get(0).getList() != null
							&& papers.get(0).getTypeValue().get(0).getList()
									.size() > 0) {
						dataid = papers.get(0).getTypeValue().get(0).getId();
						// The unsubscribe label is set only when the id is stored locally and a
						// user is logged in; otherwise the button keeps its label from the header
						// layout.
						if (db_subcription.haveThis(dataid)
								&& ActivityManager.user != null) {// 判断是否报纸已经订阅
							btn_dingyue.setText(R.string.unsubcription);
						}
						adapter = new Adapter_newspaper_typedeatiList(
								Activity_newspaper_typeitem_select.this, papers
										.get(0).getTypeValue().get(0).getList(),
								papers.get(0).getTypeValue().get(0));
						mListView.setAdapter(adapter);
						llay_isloadingNotify.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// The database writes come after the list is shown, so an exception from
						// them, caught below, still leaves the list visible.
						db.insertTypeAndPaperName(papers.get(0).getTypeValue()
								.get(0).getId(), papers.get(0).getTypeValue()
								.get(0).getPaperType(), papers.get(0)
								.getTypeValue().get(0).getPaperName());
						db.clearNumList(papers.get(0).getTypeValue().get(0)
								.getId(), papers.get(0).getTypeValue().get(0)
								.getList());
					}

				} catch (Exception e) {
					// This catch covers JSON, Gson and runtime errors alike; the loading notice is
					// never hidden on this path.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void error(String description) {
			// Only the loading notice is hidden here; the list keeps its initial visibility.
			llay_isloadingNotify.setVisibility(View.GONE);
			showToast(description, Toast.LENGTH_SHORT);
		}

		@Override
		public void cancel() {

		}
	};

	private void initWidget() {

		// The subscribe button and paper name live in a separately inflated header, not in the
		// activity layout, and the header is added before any adapter is set.
		title.setText(bundle.getString("value"));
		mListView = (ListView) this
				.findViewById(R.id.layout_newpaper_typeitem_list);
		view = LayoutInflater.from(this).inflate(
				R.layout.layout_newspaper_typedetail_paperlist, null);
		btn_dingyue = (Button) view
				.findViewById(R.id.layout_newspaper_typedetail_numlist_rss);
		btn_dingyue.setOnClickListener(this);
		TextView paperName = (TextView) view
				.findViewById(R.id.layout_newspaper_typedetail_paperlist_papername);
		paperName.setText(bundle.getString("value"));
		mListView.addHeaderView(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Request code 100 matches the Login launch in onClick; after a successful login the label
		// is checked again against the local table.
		case 100:
			if (resultCode == RESULT_OK) {
				isloginBack = true;
				if (db_subcription.haveThis(dataid)
						&& ActivityManager.user != null) {// 判断是否报纸已经订阅
					btn_dingyue.setText(R.string.unsubcription);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_newspaper_typedetail_numlist_rss:

			// Without a logged-in user nothing is submitted; Login opens for a result and the user
			// must tap again afterwards.
			if (ActivityManager.user == null) {// 是否已经登录
				Intent intent = new Intent(this, Login.class);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.left2center_translate,
						R.anim.center2right_translate);
				return;
			}
			// The label is the subscription state: if it reads as the unsubscribe string the paper
			// counts as subscribed and an unsubscribe is sent, otherwise a subscribe.
			String rss = btn_dingyue.getText().toString();
			// Both response listeners dismiss this dialog at the end of end(), even after a JSON
			// error, and in error().
			showdialog(R.string.issubmiting_data);
			if (rss.equals(getString(R.string.unsubcription))) {
				unsubcription(dataid);
			} else {
				subcription(dataid);
			}
			break;
		}
	}

	/**
	 * 订阅
	 */
	private void subcription(String dataid) {
		// The request is kept in a field so that onDestroy and the progress dialog's cancel
		// handler can cancel it; ActivityManager.user is non-null here because onClick checked it.
		subcriptionRequest = new Request_noparse(this);
		subcriptionRequest.setRequestUrl(APIUrlList.GO_SUBSCRIPTION);
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("userID", ActivityManager.user
				.getDdlibUser().getUserID()));
		param.add(new BasicNameValuePair("dataID", dataid));
		param.add(new BasicNameValuePair("typeID", "99"));
		subcriptionRequest.setRequestListener(subcriptionListener);
		subcriptionRequest.postRequest(param);
	}

	/**
	 * 取消订阅
	 */
	private void unsubcription(String dataid) {
		unsubcriptionRequest = new Request_noparse(this);
		unsubcriptionRequest.setRequestUrl(APIUrlList.CANCLE_SUBSCRIPTION);
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("userID", ActivityManager.user
				.getDdlibUser().getUserID()));
		param.add(new BasicNameValuePair("dataID", dataid));
		param.add(new BasicNameValuePair("typeID", "99"));
		// Logs the request as a query-style URL, but the parameters are actually posted.
		Log.e("TAG", "取消订阅:" + APIUrlList.CANCLE_SUBSCRIPTION + "?userID="
				+ ActivityManager.user.getDdlibUser().getUserID() + "&dataID="
				+ dataid + "&typeID=" + "99");
		unsubcriptionRequest.setRequestListener(unsubcriptionLisntener);
		unsubcriptionRequest.postRequest(param);
	}

	RequestListener<String> subcriptionListener = new RequestListener<String>() {

		@Override
		public void start() {

		}

		@Override
		public void end(String body) {

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(body);
				String rmg = jsonObject.getString("message");
				// Both accepted messages count as success, so an already existing subscription is
				// also stored locally and flips the label; the broadcast is sent only when
				// insertInfo does not return -1.
				if (rmg.equals("订阅成功") || rmg.equals("您订阅已经存在")) {
					if (db_subcription.insertInfo(dataid) != -1) {
						// After a login round trip a plain login action is broadcast; otherwise
						// the subscribe action carries the paper id under "paperid".
						if (isloginBack) {
							Intent intent = new Intent(
									"com.ddlib.lorranix.subcription.login");
							sendBroadcast(intent);
						} else {
							Intent intent = new Intent(
									"com.ddblib.lorranix.subcription");
							intent.putExtra("paperid", dataid);
							sendBroadcast(intent);
						}
					}
					// The label flips on an accepted message even when the local insert returned
					// -1.
					btn_dingyue.setText(R.string.unsubcription);
				}
				Toast.makeText(Activity_newspaper_typeitem_select.this, rmg, 0)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Placed after the try block so the dialog also closes when the body is not valid
			// JSON.
			dismissDialog();
		}

		@Override
		public void error(String description) {
			dismissDialog();
			Toast.makeText(Activity_newspaper_typeitem_select.this, description, 0)
					.show();
		}

		@Override
		public void cancel() {

		}
	};

	RequestListener<String> unsubcriptionLisntener = new RequestListener<String>() {

		@Override
		public void start() {

		}

		@Override
		public void end(String body) {

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(body);
				String rmg = jsonObject.getString("message");
				// Because && short-circuits, deleteOne runs only when the message matches, and the
				// broadcast and label flip follow only when it does not return -1.
				if (rmg.equals("取消订阅成功")
						&& db_subcription.deleteOne(dataid) != -1) {
					if (isloginBack) {
						Intent intent = new Intent(
								"com.ddlib.lorranix.subcription.login");
						sendBroadcast(intent);
					} else {
						Intent intent = new Intent(
								"com.ddblib.lorranix.unsubcription");
						intent.putExtra("paperid", dataid);
						sendBroadcast(intent);
					}
					btn_dingyue.setText(R.string.subcription);
				}

				// The server message is shown whether or not the unsubscribe succeeded.
				Toast.makeText(Activity_newspaper_typeitem_select.this, rmg, 0)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dismissDialog();
		}

		@Override
		public void error(String description) {
			dismissDialog();
			Toast.makeText(Activity_newspaper_typeitem_select.this, description, 0)
					.show();
		}

		@Override
		public void cancel() {

		}
	};

	private void showdialog(int strRes) {
		// A new dialog replaces pDialog on every submit; cancelling it, for example with Back,
		// cancels whichever subscribe or unsubscribe request exists, since it does not track which
		// one is running.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(strRes));
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				if (unsubcriptionRequest != null) {
					unsubcriptionRequest.cancal();
				}
				if (subcriptionRequest != null) {
					subcriptionRequest.cancal();
				}

			}
		});
		pDialog.show();
	}

	private void dismissDialog() {
		// The null check covers an activity destroyed before any submit created a dialog.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
}
