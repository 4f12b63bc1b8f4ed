/*
 * Shows the list of organizations returned by a network request and, when the user taps one, saves
 * that organization and its logo as the current one. The request listener appends the results to
 * infoList, which the adapter shows. A tap increments loadSeq and starts a worker thread that puts
 * the entry in tempInfo, downloads its logo into tempLogo and posts message 0 tagged with that
 * sequence number. On the main thread, mHandler drops cancelled or outdated messages, writes both
 * objects to the database, updates ActivityManager and the preferences, and finishes with
 * RESULT_OK. Worker threads run one at a time because each holds loadLock.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Icon8label;
import com.lorranix.ddlib.fudan.beans.Logo;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.db.Icon8labelTable;
import com.lorranix.ddlib.fudan.db.LogoTable;
import com.lorranix.ddlib.fudan.db.OrganizationInfoTable;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.adapter.Adapter_selectOrganization;
import com.lorranix.ddlib.fudan.person_center.request.Request_organizationList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Activity_selectOrganization extends BaseActivity implements
		AdapterView.OnItemClickListener {
	public final static String POP_NOTIFY_FLAG = "popNotify";
	private ListView listview;
	private Adapter_selectOrganization adapter;
	private Request_organizationList requestList;
	/**
	 * Read from the POP_NOTIFY_FLAG extra. When true, an alert is shown once the list has loaded.
	 */
	private boolean popNotify = false;
	private List<OrganizationInfo> infoList = new ArrayList<OrganizationInfo>();
	/**
	 * Set when the progress dialog is cancelled and cleared on each tap. While it is true,
	 * mHandler ignores every message.
	 */
	private boolean cancled = false;
	/**
	 * Each tap increments this value. Threads and messages keep the value they started with, and
	 * only the newest is acted on. Example: if the user taps twice, loadSeq is 2 and a message
	 * with arg1 1 is dropped.
	 */
	private volatile int loadSeq = 0;
	private final Object loadLock = new Object();
	/**
	 * Held as a field so that the progress dialog's cancel handler, on the main thread, can
	 * disconnect the download that the worker thread is running.
	 */
	private HttpURLConnection conn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_organization);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			popNotify = bundle.getBoolean(POP_NOTIFY_FLAG);
		}
		setBackground();
		initIsloadingNotify();
		iniTitleBar();
		initWidget();
		// Runs after initWidget because the listener's end callback uses listview and adapter.
		loadOrganizationList();
	}

	private void loadOrganizationList() {
		requestList = new Request_organizationList(this);
		requestList.setRequestUrl(APIUrlList.ORGANIZATION_LIST_NEW);
		requestList.setRequestListener(listListener);
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		requestList.postRequest(param);
	}

	RequestListener<List<OrganizationInfo>> listListener = new RequestListener<List<OrganizationInfo>>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {
			showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			finishActivity();
			listview.setVisibility(View.GONE);
			llay_isloadingNotify.setVisibility(View.GONE);
		}

		@Override
		public void end(List<OrganizationInfo> body) {
			listview.setVisibility(View.VISIBLE);
			// Appends instead of replacing. The adapter was built over this same list, so
			// notifyDataSetChanged is enough to show the new rows.
			infoList.addAll(body);
			adapter.notifyDataSetChanged();
			llay_isloadingNotify.setVisibility(View.GONE);
			if (popNotify) {
				showAlertDialog(R.string.select_organization_notiy,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						}, R.string.ok);
			}
		}

		@Override
		public void cancel() {
			requestList.cancal();
		}
	};
	private OrganizationInfo tempInfo = null;
	private Logo tempLogo = null;

	public void setDomainName() {
		tempInfo.setDomainName(Common.getDomainName(tempInfo.getMySearchURL()));
	}

	/**
	 * Called on the worker thread. Stores the selection and derives its domain name from the
	 * search URL. A null body leaves tempInfo unchanged.
	 */
	public void end(OrganizationInfo body) {
		if (body != null) {
			tempInfo = body;
			setDomainName();
		}
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// arg1 holds the sequence number of the thread that sent the message, so a reply from
			// an earlier tap is ignored.
			if (cancled || msg.arg1 != loadSeq)
				return;
			switch (msg.what) {
			case 0:
				// tempLogo is set whenever loadLogo has run, using the fallback icon if needed, so
				// this test fails mainly when no organization was stored.
				if (tempInfo != null && tempLogo != null) {
					int today = Integer.parseInt(getFormatData());
					OrganizationInfoTable oDB = new OrganizationInfoTable(
							Activity_selectOrganization.this);
					OrganizationInfo historyInfo = oDB.selectInfo(tempInfo
							.getUnitID());
					long id;
					// An existing row with the same unit ID is updated. Otherwise a new row is
					// inserted and its generated id is copied back into tempInfo.
					if (historyInfo != null) {
						oDB.upInfo2(tempInfo);
					} else {
						id = oDB.insertInfo(tempInfo);
						tempInfo.setId((int) id);
					}
					LogoTable logoTable = new LogoTable(
							Activity_selectOrganization.this);
					// The logo is stored under the same unit ID, and the id field takes whatever
					// the insert or update call returns.
					Logo temp = logoTable.selectLogo(tempInfo.getUnitID());
					if (temp == null) {
						id = logoTable.insertLogo(tempLogo);
						tempLogo.setId((int) id);
					} else {
						id = logoTable.upLogo(tempLogo);
						tempLogo.setId((int) id);
					}

					ActivityManager.info = tempInfo;
					ActivityManager.logo = tempLogo;
					editor.putInt("logoupdatadate", today);
					editor.putBoolean("logoupdatasuccess", true);
					editor.commit();
					showToast(R.string.loaded_data_success, Toast.LENGTH_SHORT);
					ActivityManager.user = null;
					editor.putBoolean("autologin", false);// 换馆后所有用户自动登录弹开
					editor.commit();
					// 将已选择馆的标记为true
					editor.putBoolean("organizationUpdataSuccess", true);
					editor.putInt("organizationUpdataedDate", today);
					editor.putBoolean("first", false);
					editor.commit();
					// 换馆后 设置资源类型的上机状态为1
					Icon8labelTable db = new Icon8labelTable(
							Activity_selectOrganization.this);
					List<Icon8label> outdeskList = db.select(null, "n");
					for (Icon8label icon8label : outdeskList) {
						// Only type ids above 8 are changed; ids of 8 and below keep their current
						// status.
						if (icon8label.getTypeid() > 8) {
							icon8label.setStatus(Icon8label.STATUS_OUT_DESK_);
							db.upInfo(icon8label);
						}
					}
					// 返回结果
					setResult(RESULT_OK);
					finishActivity();
				} else {
					showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
					tempInfo = null;
					tempLogo = null;
					dismissProgressDialog();
				}
				break;
			}
		};
	};

	/**
	 * Runs on the worker thread. Opens a POST request with a 5-second connect timeout and reads
	 * the body in 1 KB chunks, keeping it only for status 200. Any other status, or any exception,
	 * passes null to checkLogo.
	 */
	public void loadLogo() {
		byte[] logo = null;
		InputStream inStream = null;
		try {
			URL url = new URL(tempInfo.getLogoURL());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("POST");
			// For error status codes, HttpURLConnection throws here, before the status check, so
			// those cases go through the catch block.
			inStream = conn.getInputStream();
			if (conn.getResponseCode() == 200) {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				outStream.close();
				inStream.close();
				logo = outStream.toByteArray();
			}
			checkLogo(logo);
		} catch (Exception e) {
			e.printStackTrace();
			checkLogo(logo);
		} finally {
			Common.closeQuietly(inStream);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Null bytes are replaced by the app icon encoded as PNG; the quality value 100 has no effect
	 * for PNG. Either way the result becomes tempLogo, keyed by tempInfo's unit ID.
	 */
	private void checkLogo(byte[] logo) {
		if (logo == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			logo = baos.toByteArray();
		}
		Logo logoObj = new Logo();
		logoObj.setUnitid(tempInfo.getUnitID());
		logoObj.setLogo(logo);
		tempLogo = logoObj;
	}

	private void initWidget() {
		listview = (ListView) findViewById(R.id.layout_select_organization_list);
		adapter = new Adapter_selectOrganization(this, infoList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		cancled = false;
		// The number is captured before the thread starts, so a later tap can make this thread's
		// work outdated.
		final int seq = ++loadSeq;
		final OrganizationInfo info = infoList.get(position);
		showProgressDialog(R.string.isloading_data,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancled = true;
						try {
							// conn may still be null or belong to an earlier download; the catch
							// block absorbs the exception that results.
							conn.disconnect();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
		// Network and logo work run off the main thread. Message 0 is sent at the end, even
		// when nothing loaded, unless a newer selection replaced this one, so the handler below
		// decides between success and failure on the main thread.
		new Thread() {
			public void run() {
				synchronized (loadLock) {
					// Checked again after taking the lock. If another tap happened while this
					// thread waited, it leaves without sending anything.
					if (seq != loadSeq)
						return;
					end(info);
					if (tempInfo != null) {
						loadLogo();
					}
					// The sequence number goes in arg1 so the handler can compare it with the
					// latest loadSeq.
					mHandler.sendMessage(mHandler.obtainMessage(0, seq, 0));
				}
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		if (requestList != null) {
			requestList.cancal();
			requestList = null;
		}
		dismissProgressDialog();
		super.onDestroy();
	};
}
