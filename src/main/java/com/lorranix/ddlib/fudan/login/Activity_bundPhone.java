/*
 * Lets a logged-in user bind a phone number to their account. onClick checks the typed number and
 * calls submitData, which posts it to the bind-phone API along with the unit and user IDs and the
 * auth value held in ActivityManager. The request reports back through listener. A numeric reply
 * either closes the screen or keeps the form open for another try. The submit button is disabled
 * while a check or request is running and is turned back on by each path that keeps the screen
 * open.
 */
package com.lorranix.ddlib.fudan.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_bundPhone extends BaseActivity implements OnClickListener
{
	private String TAG = "Activity_bundPhone";

	private EditText phoneEdi;
	private Button submitBtn;
	private Button jumpBtn;

	private String phoneNum;

	/**
	 * Kept as a field so onDestroy can cancel a request that is still running.
	 */
	private Request_bundphone request;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bundl_phone);
		setBackground();
		iniTitleBar();
		initWidget();
	}

	private void initWidget()
	{
		phoneEdi = (EditText) findViewById(R.id.layout_bundl_phone_number);
		submitBtn = (Button) findViewById(R.id.layout_bundl_phone_btn);
		submitBtn.setOnClickListener(this);
		jumpBtn = (Button) findViewById(R.id.layout_bundl_phone_btn_cancle);
		jumpBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_bundl_phone_btn:
			// The number must be exactly 11 characters. Only the length is checked, not the
			// digits, so "12345678901" passes and a 10-character entry is rejected.
			phoneNum = phoneEdi.getText().toString();
			// Turning clicks off first stops repeated taps from sending duplicate requests. Each
			// rejected branch below turns clicks back on.
			submitBtn.setClickable(false);
			if (Common.isNull(phoneNum))
			{
				showToast(R.string.bundphone_hint, Toast.LENGTH_SHORT);
				submitBtn.setClickable(true);
			} else if (phoneNum.length() != 11)
			{
				showToast(R.string.bundphone_write_wrong, Toast.LENGTH_SHORT);
				submitBtn.setClickable(true);
			} else
			{
				submitData();
			}
			break;
		case R.id.layout_bundl_phone_btn_cancle:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads ActivityManager.info and ActivityManager.user directly, so a successful login must
	 * have filled both before this screen is used.
	 */
	private void submitData()
	{
		request = new Request_bundphone(this);
		request.setRequestUrl(new APIUrlList().getBUND_PHONE());
		request.setRequestListener(listener);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("phone", phoneNum));
		param.add(new BasicNameValuePair("unitid", ActivityManager.info.getUnitID()));
		param.add(new BasicNameValuePair("userid", ActivityManager.user.getDdlibUser().getUserID()));
		param.add(new BasicNameValuePair("auth", ActivityManager.user.getAuth()));
		request.postRequest(param);
	}

	/**
	 * The reply body is the raw string returned by Request_bundphone.paserBody.
	 */
	RequestListener<String> listener = new RequestListener<String>()
	{
		@Override
		public void start()
		{
			showProgressDialog(R.string.issubmiting_data, null, null);
		}

		@SuppressLint("ShowToast")
		@Override
		public void error(String description)
		{
			dismissProgressDialog();
			// A server-supplied description takes priority over the generic failure text.
			if (Common.isNull(description))
				showToast(R.string.submited_data_fail, Toast.LENGTH_SHORT);
			else
				showToast(description, Toast.LENGTH_SHORT);
			submitBtn.setClickable(true);
		}

		@Override
		public void end(String body)
		{
			dismissProgressDialog();
			int i;
			try
			{
				// Replies that are not plain integers, such as JSON, are treated as a failed
				// submission.
				i = Integer.parseInt(body);
			} catch (NumberFormatException e)
			{
				showToast(R.string.submited_data_fail, Toast.LENGTH_SHORT);
				submitBtn.setClickable(true);
				return;
			}
			// Only code 1 closes the screen. Codes 0 and 2 show their own messages and let the
			// user try again.
			switch(i){
			case 0:
				showToast(R.string.bundphone_0, Toast.LENGTH_SHORT);
				submitBtn.setClickable(true);
				break;
			case 1:
				showToast(R.string.bundphone_1, Toast.LENGTH_SHORT);
				finish();
				break;
			case 2:
				showToast(R.string.bundphone_2, Toast.LENGTH_SHORT);
				submitBtn.setClickable(true);
				break;
			}
		}

		@Override
		public void cancel()
		{
			dismissProgressDialog();
		}
		
	};
	
	@Override
	protected void onDestroy()
	{
		// Cancels any request still in flight before the activity is torn down, then drops the
		// reference.
		if(request != null){
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}
}
