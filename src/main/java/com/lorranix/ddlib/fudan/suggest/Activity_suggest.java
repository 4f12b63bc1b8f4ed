/*
 * Sends the suggestion typed by the user to the server and shows the server's reply. A tap on the
 * submit button disables it and rejects empty text; otherwise loadData_ builds a Request_noparse
 * that reports back through the shared listener. The listener shows the progress dialog, then
 * shows the reply's message or closes the screen on error. The button becomes clickable again only
 * after an empty input, a reply without a readable message, or the user confirming the reply
 * dialog.
 */
package com.lorranix.ddlib.fudan.suggest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
 * 意见箱<Activity>
 */
public class Activity_suggest extends BaseActivity implements View.OnClickListener {

	private String TAG = "Activity_suggest";
  
	private EditText suggestion;
	private Button submitBtn;
	private String suggestStr;
	
	private Request_noparse request;

	/**
	 * Callbacks for the submit request, attached to each new Request_noparse in loadData_; start
	 * and end bracket the progress dialog.
	 */
	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {
			// Cancelling the progress dialog routes into cancel() below, which only dismisses the
			// dialog.
			showProgressDialog(
					R.string.isloading_data, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							listener.cancel();
						}
					}, null);
		}

		@Override
		public void error(String description) {
			dismissProgressDialog();
			// When Common.isNull reports the description empty, the generic load-failure text is
			// shown instead; in both cases the activity then closes.
			if(Common.isNull(description)){
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			}else{
				showToast(description, Toast.LENGTH_LONG);
			}
			finishActivity();
		}

		@Override
		public void end(String body) {

			dismissProgressDialog();

			JSONObject json;
			try {
				json = new JSONObject(body);
				// A body without a "message" key throws JSONException, which shows a failure toast
				// and makes the submit button clickable again.
				final String rtnMsg = json.get("message").toString();
				showAlertDialog(rtnMsg, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submitBtn.setClickable(true);
						dialog.cancel();
						// Only a server message containing 成功 closes the screen; any other message
						// keeps the typed text so the user can edit and resubmit.
						if (rtnMsg.contains("成功")) {
							finishActivity();
						}
					}
				}, getString(R.string.ok));
				
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
				submitBtn.setClickable(true);
			}

		}

		@Override
		public void cancel() {
			dismissProgressDialog();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_suggest);
		flagCheckLogin=true;
		setBackground();
		iniTitleBar();
		initWidget(); 
	}

	//初始化控件
	private void initWidget() {
		suggestion = (EditText)findViewById(R.id.layout_suggest_text);
		submitBtn = (Button)findViewById(R.id.layout_suggest_btn_submit);
		submitBtn.setOnClickListener(this);
	}
	
	//响应监听事件
	@Override
	public void onClick(View v) {
		// Disabled first so a second tap cannot send a duplicate request; the empty branch
		// re-enables it at once, the request path only from the listener.
		submitBtn.setClickable(false);
		suggestStr = suggestion.getText().toString();
		if(Common.isNull(suggestStr)){//意见内容为空，提示
			showToast(R.string.suggest_empty_hint, Toast.LENGTH_SHORT);
			submitBtn.setClickable(true);
		}else{//提交意见请求发送
			loadData_();
		}
	}

	//发送网络请求
	public void loadData_() {
		
		// A fresh request is built for every submission and replaces the one held in the field.
		request =new Request_noparse(Activity_suggest.this);
		request.setRequestUrl(APIUrlList.SUGGEST);
		request.setRequestListener(listener);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Both values come from the static ActivityManager.info and ActivityManager.user, so both
		// must be non-null before a submission or these calls throw.
		params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
		params.add(new BasicNameValuePair("uid", ActivityManager.user.getAccountId()));
		params.add(new BasicNameValuePair("advice", suggestStr));
		params.add(new BasicNameValuePair("from", "android"));
	
		request.postRequest(params);
	}
}
