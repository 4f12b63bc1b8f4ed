/*
 * Profile editing screen: loadData fetches the user's name, college, branches, school year and
 * email and appends them into the form. The submit button checks the email and posts the edited
 * values back. Both steps share one Request_noparse: submitData swaps its URL and listener onto
 * the object loadData created, so loading must happen before a submit. The button is made
 * unclickable while a submit is in flight, and submitlistener's error, end and cancel make it
 * clickable again. On the success message, the new values are also written into
 * ActivityManager.user's in-memory profile.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
 * 
 * @description : 修改信息的页面
 */
public class Activity_changeinfo extends BaseActivity implements View.OnClickListener {
	private  String TAG = Activity_changeinfo.class.getSimpleName();

	private TextView tv_name;
	private EditText et_school;
	private EditText et_profession;
	private EditText et_schoolyear;
	private EditText et_email;
	private Button btn_submit;
	// 与服务器交互
	private Request_noparse request;
	
	/**
	 * Snapshots of the form taken on click. submitlistener writes these, not the current field
	 * text, into the profile.
	 */
	private String str_email;
	private String str_profession;
	private String str_school;
	private String str_schoolyear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_changeinfo);
		setBackground();
		iniTitleBar();
		initWidget();
		flagCheckLogin = true;
	}

	private void initWidget() {
		tv_name = (TextView) findViewById(R.id.layout_changeinfo_tv_name);
		et_school = (EditText) findViewById(R.id.layout_changeinfo_et_school);
		et_profession = (EditText) findViewById(R.id.layout_changeinfo_et_profession);
		et_schoolyear = (EditText) findViewById(R.id.layout_changeinfo_et_schoolyear);
		et_email = (EditText) findViewById(R.id.layout_changeinfo_et_email);
		btn_submit = (Button) findViewById(R.id.layout_changeinfo_btn_submit);
		btn_submit.setOnClickListener(this);
	}

	RequestListener<String> listener = new RequestListener<String>() {

		public void start() {
			showProgressDialog(R.string.isloading_data,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							request.cancal();
							listener.cancel();
						}
					}, null);
		};

		public void error(String description) {

			dismissProgressDialog();
			// A blank description falls back to the generic failure text; either way a failed load
			// closes the screen.
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			} else {
				showToast(description, Toast.LENGTH_LONG);
			}
			finishActivity();
		};

		public void end(String body) {

			try {
				// Fields are read in order. If a key is missing, getString throws: the fields
				// already appended stay filled and the rest stay empty.
				JSONObject jsonobject = new JSONObject(body);

				String name = jsonobject.getString("userName").toString();
				// The literal text null, in any case, is treated like an empty value and left out.
				// append adds to what the view already holds, so the layout's own label text stays
				// in front and a second load would repeat the values.
				if (!Common.isNull(name) && !name.equalsIgnoreCase("null")) {
					tv_name.append(name);
				}

				String college = jsonobject.getString("college").toString();
				if (!Common.isNull(college)
						&& !college.equalsIgnoreCase("null")) {
					et_school.append(college);
				}

				String branches = jsonobject.getString("branches").toString();
				if (!Common.isNull(branches)
						&& !branches.equalsIgnoreCase("null")) {
					et_profession.append(branches);
				}

				String schoolYear = jsonobject.getString("schoolYear")
						.toString();
				if (!Common.isNull(schoolYear)
						&& !schoolYear.equalsIgnoreCase("null")) {
					et_schoolyear.append(schoolYear);
				}

				String email = jsonobject.getString("email").toString();
				if (!Common.isNull(email) && !email.equalsIgnoreCase("null")) {
					et_email.append(email);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
				dismissProgressDialog();
			}

			// Runs on the success path and again after the catch, so the dialog is closed either
			// way.
			dismissProgressDialog();
		};

		public void cancel() {
			dismissProgressDialog();
			finishActivity();
		};
	};

	@Override
	public void loadData() {

		request = new Request_noparse(this);
		request.setRequestListener(listener);// 设置监听
		request.setRequestUrl(new APIUrlList().getGET_USER_INFO());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitid", ActivityManager.info
				.getUnitID()));
		params.add(new BasicNameValuePair("userid", ActivityManager.user
				.getDdlibUser().getUserID()));
		params.add(new BasicNameValuePair("auth", ActivityManager.user
				.getAuth()));
		params.add(new BasicNameValuePair("from", "android"));
		request.postRequest(params);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a successful login the screen is closed through finishActivity.
		if (resultCode == RESULT_OK) {
			loadData();
		} else {
			finishActivity();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.layout_changeinfo_btn_submit:
		
			str_email = et_email.getText().toString();
			str_profession = et_profession.getText().toString();
			str_school = et_school.getText().toString();
			str_schoolyear = et_schoolyear.getText().toString();
			if (!Common.isNull(str_email)
					&& (!str_email.contains("@") || (!str_email.endsWith("com")
							&& str_email.indexOf('.', str_email.indexOf('@')) < 0))) {
				showToast(R.string.changeinfo_email_wrong, Toast.LENGTH_SHORT);
			} else {
				// Blocks repeated submits until a submitlistener callback makes the button
				// clickable again.
				btn_submit.setClickable(false);

				submitData();
			}

			break;

		default:
			break;
		}
	}

	private void submitData() {
		// Reuses the request built in loadData and replaces its URL and listener, so from here on
		// the load listener is no longer attached.
		request.setRequestUrl(new APIUrlList().getMODIFIY_USER_INFO());
		request.setRequestListener(submitlistener);// 设置监听
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", ActivityManager.user
				.getDdlibUser().getUserID()));
		params.add(new BasicNameValuePair("unitid", ActivityManager.info
				.getUnitID()));
		params.add(new BasicNameValuePair("from", "android"));
		params.add(new BasicNameValuePair("auth", ActivityManager.user
				.getAuth()));
		params.add(new BasicNameValuePair("email", str_email));
		params.add(new BasicNameValuePair("college", str_school));
		params.add(new BasicNameValuePair("branches", str_profession));
		params.add(new BasicNameValuePair("schoolYear", str_schoolyear));
		request.postRequest(params);
	}

	/**
	 * 设定网络请求的监听事件
	 */
	RequestListener<String> submitlistener = new RequestListener<String>() {

		public void start() {
			showProgressDialog(R.string.isloading_data,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog during a submit calls the load listener's
							// cancel, which also finishes the activity.
							request.cancal();
							listener.cancel();
						}
					}, null);
		};

		public void error(String description) {
			dismissProgressDialog();
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			} else {
				showToast(description, Toast.LENGTH_LONG);
			}
			// A failed submit leaves the screen open for another try, unlike a failed load.
			btn_submit.setClickable(true);
		};

		public void end(String body) {

			try {
				JSONObject jsonobject = new JSONObject(body);
				String msg = jsonobject.getString("message").toString();

				// Success is recognised only by this exact message text. Any other message is
				// still shown as a toast but leaves the stored profile untouched.
				if (msg.equals("更新用户信息成功")) {
					ActivityManager.user.getDdlibUser().setEmail(str_email);
					ActivityManager.user.getDdlibUser().setCollege(str_school);
					ActivityManager.user.getDdlibUser().setBranches(str_profession);
					ActivityManager.user.getDdlibUser().setSchoolYear(str_schoolyear);
				} 

				showToast(msg, Toast.LENGTH_SHORT);

			} catch (JSONException e) {
				dismissProgressDialog();
				e.printStackTrace();
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			}

			dismissProgressDialog();
			btn_submit.setClickable(true);
		};

		public void cancel() {
			dismissProgressDialog();
			btn_submit.setClickable(true);
		};
	};
	
	@Override
	protected void onDestroy() {

		if (request != null) {
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}
}
