/*
 * Lists the logged-in user's reservations. loadData posts the unit ID, t=81 and the AES-encrypted
 * account and password to RESERVE, and listener parses the reserveInfo array in the reply into
 * data and shows each book name. Tapping a row opens Activity_advance_item for that reservation,
 * and coming back from it reloads the list. data is shared by the listener, the adapter and the
 * click handler, and request by loadData and the refresh dialog. An error, a cancelled request or
 * an empty list closes the screen.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.AESUtil;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_reserveInfo;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约列表
 */
public class Activity_advancelist extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listview;// 数据列表
	private LayoutInflater inflater;// 布局文件加载器

	private List<Bean_reserveInfo> data;
	
	private String TAG="Activity_advancelist";

	private Request_noparse request;

	
	/**
	 * Marks a return from Activity_advance_item; onActivityResult treats any other request code as
	 * the login result.
	 */
	private final int REQUEST_CODE_CANCLEPRE=1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_borrow);
		flag = false;
		iniTitleBar();
		initIsloadingNotify();
		initWidget();
		inflater = LayoutInflater.from(this);
		// Without a logged-in user BaseActivity.onStart opens the login screen first; its result
		// either loads the list or closes this screen.
		flagCheckLogin = true;
	}

	@Override
	public void loadData() {
		request = new Request_noparse(this);
		request.setRequestUrl(APIUrlList.RESERVE + "");
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitID", ActivityManager.info
				.getUnitID()));
		params.add(new BasicNameValuePair("t", "81"));
		// Account and password are trimmed and joined as uid=...&pw=..., then encrypted with
		// Common.getKey(); ActivityManager.user must already be set at this point.
		String p = "uid=" + ActivityManager.user.getAccountId().trim() + "&pw="
				+ ActivityManager.user.getPassword().trim();
		params.add(new BasicNameValuePair("param", AESUtil.aesEncrypt(p,
				Common.getKey())));
		// Logs the URL with unitID and t only; the encrypted param is left out.
		Log.e(TAG,APIUrlList.RESERVE + "?unitID=" + ActivityManager.info.getUnitID()+"&t="+"81");
		request.postRequest(params);
	}

	private void initWidget() {
		listview = (ListView) findViewById(R.id.layout_borrow_listview);
		listview.setOnItemClickListener(this);
	}

	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {
			// Shows the server's description when there is one, or else a generic failure text,
			// then closes the screen because there is nothing to list.
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			} else {
				showToast(description, Toast.LENGTH_LONG);
			}
			finishActivity();
		}

		@Override
		public void end(String body) {
			try {
				// getJSONArray throws when reserveInfo is missing or is not an array; data is
				// cleared only after this call succeeds, so in that case data keeps whatever the
				// last load left in it.
				String reserveInfo = new JSONObject(body)
						.getJSONArray("reserveInfo").toString();
				System.out.println(reserveInfo);
				if (reserveInfo != null) {
					Gson gson = new Gson();
					if (data != null) {
						data.clear();
					}
					data = gson
							.fromJson(
									reserveInfo,
									new TypeToken<List<Bean_reserveInfo>>() {
									}.getType());
					// The adapter is set only for a non-empty list; an empty array gives data a
					// size of 0, and the check below then closes the screen, for example after the
					// last reservation has been cancelled.
					if (data != null && data.size() > 0) {
						Myadapter adapter = new Myadapter();
						listview.setAdapter(adapter);
						listview.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (data == null || data.size() == 0) {
				showToast(R.string.data_isnull, 500);
				finishActivity();
			}
			llay_isloadingNotify.setVisibility(View.GONE);
			dismissProgressDialog();
		}

		@Override
		public void cancel() {
			finishActivity();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		default: // the login that BaseActivity.onStart started
			if (resultCode == RESULT_OK) {
				loadData();
			} else {
				finishActivity();
			}
			break;
		case REQUEST_CODE_CANCLEPRE:
			// The dialog's cancel hook reads the request field when it fires, so it reaches the
			// request that loadData creates on the next line.
			showProgressDialog(R.string.refreshing, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					request.cancal();
				}
			}, null);
			// The list reloads on every return from the detail screen, whatever the result code.
			loadData();
		}
		
	}

	/**
	 * Reads the data field on each call, so it reflects the list assigned in end(); each row view
	 * is inflated fresh and shows only the book name.
	 */
	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(
					R.layout.layout_mybrowsmysearch_item, null);
			TextView title = (TextView) convertView
					.findViewById(R.id.layout_mybrowesmysearch_title);
			title.setText(data.get(position).getBookName());
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bean_reserveInfo bean = data.get(position);
		Bundle bundle = new Bundle();
		// The detail screen's body text is whatever Bean_reserveInfo.toString returns, and a null
		// cancel URL hides its button.
		bundle.putString(Activity_advance_item.EXTRAS_TAG_BOOK_CONTENT, bean.toString());
		bundle.putInt(Activity_advance_item.EXTRAS_TAG_ACTIVITY, Activity_advance_item.EXTRAS_TAG_ACTIVITY_ADVANCE);
		bundle.putString(Activity_advance_item.EXTRAS_TAG_BOOK_NAME, bean.getBookName());
		bundle.putString(Activity_advance_item.EXTRAS_TAG_CANCEL, bean.getCancelReserveURL());
		// The result comes back to onActivityResult under REQUEST_CODE_CANCLEPRE, which triggers
		// the reload.
		startActvityForResult(this, Activity_advance_item.class, bundle,REQUEST_CODE_CANCLEPRE);
	}
}
