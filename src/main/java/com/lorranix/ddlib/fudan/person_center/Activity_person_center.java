/*
 * Builds the personal-center screen: rows that open other activities, log the user out, clear the
 * cache or check for an app update, plus two toggles saved under the 3G_IS_STOPLOAD keys.
 * Background threads never touch views; the logout timer and upThread post numbered messages (0,
 * 2, 3, 4) to the handler built in onCreate, which updates the UI on the main thread. An update
 * check runs upcheck, then upListener.end compares version codes, then showDownLoadDialog queues
 * upThread, which saves the file, checks its signatures against the installed app and asks the
 * installer to open it. A registered receiver and onRestart keep the new-notice badge in step with
 * ActivityManager's counters.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.login.Login;
import com.lorranix.ddlib.fudan.msgcentre.Activity_msgcentre;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.thread.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class Activity_person_center extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {
	/**
	 * Rows looked up in initWidget; checkShwoItem keeps exactly one of the login and logout rows
	 * visible, based on whether ActivityManager.user is set.
	 */
	private RelativeLayout layout_person_center_login, layout_person_center_logout,
			layout_person_center_upcheck, layout_person_center_advancelist,
			layout_person_center_collection, layout_person_center_msgnotify,
			layout_person_center_historyborrow, layout_person_center_currentborrow,
			layout_person_center_clearCache, layout_person_center_discuss,
			layout_person_center_unitname, layout_person_center_background,
			layout_person_center_changeinfo, layout_person_center_mybrowslist,
			layout_person_center_mysearchlist, layout_person_center_msgcenter;
	/**
	 * Toggles for the two non-WiFi preferences; each starts checked when nothing is stored yet.
	 */
	private ToggleButton layout_person_center_3gbtn, layout_person_center_3gbtn_pic;

	private ProgressBar progressBar;
	private TextView tv_progress, tv_msgPoint;
	private Button btn_cancle;
	/**
	 * Total size in bytes, taken from the download's Content-Length; the handler uses it as the
	 * progress bar maximum and the percentage divisor.
	 */
	private int progress;
	/**
	 * Bytes written so far; the download thread raises it and the handler reads it on message 2.
	 */
	private int currentProgress;

	/**
	 * Kept in a field so the progress dialog's cancel listener can call cancal on the running
	 * request.
	 */
	private Request_noparse upRequest;
	private myReceiver receiver;

	private Handler handler;
	/**
	 * Set by the download dialog's cancel button; the download loop checks it after every read and
	 * stops writing once it is true.
	 */
	private boolean upStop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_person_center);
		setBackground();
		iniTitleBar();
		userLay.setClickable(false);
		initWidget();

		receiver = new myReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.android.pushservice.action.notification.havenew");
		registerReceiver(receiver, filter);
		checkShwoItem();
		// Created on the main thread, so messages posted from the logout timer and from upThread
		// are handled on the UI thread, where views may be changed.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Logout finished: the login row shows again, autologin is written false once
				// more, the title bar is rebuilt and the progress dialog closes.
				case 0:
					checkShwoItem();
					editor.putBoolean("autologin", false);
					editor.commit();
					iniTitleBar();
					dismissProgressDialog();
					break;
				case 2:
					progressBar.setMax(progress);
					progressBar.setProgress(currentProgress);
					// Integer percentage, e.g. 500000 bytes written of 2000000 gives 500000 * 100
					// / 2000000 = 25, shown as "25%".
					long percent = currentProgress * 100 / progress;
					String percentStr = percent + "";
					if (percentStr.length() > 5) {
						percentStr = percentStr.substring(0, 5);
					}
					tv_progress.setText(percentStr + "%");
					break;
				// Download verified: opens the file at the same path upThread wrote, with the
				// package-archive MIME type, so the system installer handles it.
				case 3:
					tv_progress.setText(R.string.service_download_success);
					String fileName = Common.getDownfilePath(Activity_person_center.this)
							+ "/ddlib.apk";
					File f = new File(fileName);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(f),
							"application/vnd.android.package-archive");
					startActivity(i);
					dialog.dismiss();
					break;
				// Any download error or signature mismatch ends here: the dialog closes and a
				// failure toast shows.
				case 4:
					dialog.dismiss();
					showToast(R.string.service_download_failed, Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
			}
		};

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		userLay.setClickable(false);
		checkShwoItem();
		if (ActivityManager.isHaveNewNotice) {
			if (tv_msgPoint != null) {
				tv_msgPoint.setVisibility(View.VISIBLE);
				tv_msgPoint.setText(ActivityManager.newNoticCount + "");
			}
		} else {
			if (tv_msgPoint != null) {
				tv_msgPoint.setVisibility(View.GONE);
			}
		}

	}

	private void checkShwoItem() {
		if (ActivityManager.user == null) {
			layout_person_center_login.setVisibility(View.VISIBLE);
			layout_person_center_logout.setVisibility(View.GONE);
		} else {
			layout_person_center_login.setVisibility(View.GONE);
			layout_person_center_logout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run after setContentView, since every lookup here needs the inflated layout; this
	 * activity is the click or check listener for every row and toggle.
	 */
	private void initWidget() {
		layout_person_center_login = (RelativeLayout) findViewById(R.id.layout_person_center_login);
		layout_person_center_login.setOnClickListener(this);

		layout_person_center_logout = (RelativeLayout) findViewById(R.id.layout_person_center_logout);
		layout_person_center_logout.setOnClickListener(this);

		layout_person_center_unitname = (RelativeLayout) findViewById(R.id.layout_person_center_unitname);
		layout_person_center_unitname.setOnClickListener(this);

		layout_person_center_background = (RelativeLayout) findViewById(R.id.layout_person_center_background);
		layout_person_center_background.setOnClickListener(this);

		layout_person_center_upcheck = (RelativeLayout) findViewById(R.id.layout_person_center_upcheck);
		layout_person_center_upcheck.setOnClickListener(this);

		layout_person_center_advancelist = (RelativeLayout) findViewById(R.id.layout_person_center_advancelist);
		layout_person_center_advancelist.setOnClickListener(this);

		layout_person_center_collection = (RelativeLayout) findViewById(R.id.layout_person_center_collection);
		layout_person_center_collection.setOnClickListener(this);

		layout_person_center_msgnotify = (RelativeLayout) findViewById(R.id.layout_person_center_msgnotify);
		layout_person_center_msgnotify.setOnClickListener(this);

		layout_person_center_historyborrow = (RelativeLayout) findViewById(R.id.layout_person_center_historyborrow);
		layout_person_center_historyborrow.setOnClickListener(this);

		layout_person_center_currentborrow = (RelativeLayout) findViewById(R.id.layout_person_center_currentborrow);
		layout_person_center_currentborrow.setOnClickListener(this);
		// This row is not kept in a field; only its click listener is set.
		findViewById(R.id.layout_person_center_rssmanage).setOnClickListener(this);

		layout_person_center_3gbtn = (ToggleButton) findViewById(R.id.layout_person_center_3GoffonBtn);
		layout_person_center_3gbtn.setChecked(shared.getBoolean("3G_IS_STOPLOAD", true));
		layout_person_center_3gbtn.setOnCheckedChangeListener(this);

		layout_person_center_3gbtn_pic = (ToggleButton) findViewById(R.id.layout_person_center_3GoffonBtn_pic);
		layout_person_center_3gbtn_pic.setChecked(shared.getBoolean(
				"3G_IS_STOPLOAD_pic", true));
		layout_person_center_3gbtn_pic.setOnCheckedChangeListener(this);

		layout_person_center_clearCache = (RelativeLayout) findViewById(R.id.layout_person_center_clearCache);
		layout_person_center_clearCache.setOnClickListener(this);

		layout_person_center_discuss = (RelativeLayout) findViewById(R.id.layout_person_center_discuss);
		layout_person_center_discuss.setOnClickListener(this);

		layout_person_center_changeinfo = (RelativeLayout) findViewById(R.id.layout_person_center_changeinfo);
		layout_person_center_changeinfo.setOnClickListener(this);

		layout_person_center_mybrowslist = (RelativeLayout) findViewById(R.id.layout_person_center_mybrowslist);
		layout_person_center_mybrowslist.setOnClickListener(this);

		layout_person_center_mysearchlist = (RelativeLayout) findViewById(R.id.layout_person_center_mysearchlist);
		layout_person_center_mysearchlist.setOnClickListener(this);

		layout_person_center_msgcenter = (RelativeLayout) findViewById(R.id.layout_person_center_msgcenter_lay);
		layout_person_center_msgcenter.setOnClickListener(this);

		tv_msgPoint = (TextView) findViewById(R.id.layout_main_newNotice_btn);
		// The badge is shown only when a notice is pending; otherwise the layout's own visibility
		// is left as it is.
		if (ActivityManager.isHaveNewNotice) {
			tv_msgPoint.setText(ActivityManager.newNoticCount + "");
			tv_msgPoint.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Every launch except Login uses 100, so a RESULT_OK from any of those screens makes
		// onActivityResult finish this one too.
		int requestcode = 100;
		// Disabled while the tap is handled so a second tap cannot start the same action twice;
		// each path re-enables it before returning.
		v.setClickable(false);
		Bundle bundle = new Bundle();
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.layout_person_center_login:
			requestcode = 1001;
			cls = Login.class;
			break;
		case R.id.layout_person_center_logout:
			// Clears the user and autologin at once; the thread below only delays the UI refresh
			// by 3000 ms before posting message 0.
			ActivityManager.user = null;
			editor.putBoolean("autologin", false);
			editor.commit();
			showProgressDialog(R.string.login_logouting, null, null);
			new Thread() {
				public void run() {
					try {
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}.start();

			break;
		case R.id.layout_person_center_msgcenter_lay:
			cls = Activity_msgcentre.class;
			break;
		case R.id.layout_person_center_unitname:
			// Launched here with its own empty bundle and returns early, so the view is re-enabled
			// before that return.
			cls = Activity_selectOrganization.class;
			startActvityForResult(this, cls, new Bundle(), 100);
			v.setClickable(true);
			return;
		case R.id.layout_person_center_background:
			cls = Activity_background.class;
			break;
		case R.id.layout_person_center_upcheck:
			// cls stays null on this path, so nothing is launched; the request's listener drives
			// the rest.
			upcheck();
			break;
		case R.id.layout_person_center_clearCache:
			showAlertDialog(R.string.person_center_clearcache,
					R.string.person_center_clearcache_sure, new OnClickListener() {

						@Override
						public void onClick(View v) {
							showProgressDialog("清理缓存中...", null, null);
							// Deletion waits 1000 ms on the main thread so the progress dialog
							// appears first; the delete itself also runs on the main thread.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									Common.deleteFile(new File(Common
											.getCachefilePath(Activity_person_center.this)));
									showToast("清理缓存成功！", 1000);
									dismissProgressDialog();
									dialog.dismiss();
								}
							}, 1000);
						}

					}, R.string.ok, new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}

					}, R.string.cancle);
			break;
		case R.id.layout_person_center_advancelist:
			cls = Activity_advancelist.class;
			break;
		case R.id.layout_person_center_collection:
			cls = Activity_collection.class;
			break;
		case R.id.layout_person_center_msgnotify:
			cls = Activity_msgnotify.class;
			break;
		case R.id.layout_person_center_historyborrow:
			// Both borrow rows open Activity_borrow and differ only by title and flag, 0 for
			// history and 1 for current.
			bundle.putString("title", getString(R.string.person_center_historyborrow));
			bundle.putInt("flag", 0);
			cls = Activity_borrow.class;
			break;
		case R.id.layout_person_center_currentborrow:
			bundle.putString("title", getString(R.string.person_center_currentborrow));
			bundle.putInt("flag", 1);
			cls = Activity_borrow.class;
			break;
		case R.id.layout_person_center_rssmanage:
			cls = Activity_rssmanage.class;
			break;
		case R.id.layout_person_center_mybrowslist:
			// Browse and search lists share one activity, told apart by flag 1 for browse and 0
			// for search.
			cls = Activity_mybrowslistandmysearchlist.class;
			bundle.putInt("flag", 1);
			break;
		case R.id.layout_person_center_mysearchlist:
			cls = Activity_mybrowslistandmysearchlist.class;
			bundle.putInt("flag", 0);
			break;
		case R.id.layout_person_center_discuss:
			cls = Activity_discuss.class;
			break;
		case R.id.layout_person_center_changeinfo:
			cls = Activity_changeinfo.class;
			break;
		}
		// cls is null after logout, upcheck and clearCache, which do their work here instead of
		// opening a screen.
		if (cls != null) {
			startActvityForResult(this, cls, bundle, requestcode);
		}
		v.setClickable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finishActivity();
			}
		default:
			break;
		}
	}

	/**
	 * Callbacks for the update-check request; start shows a cancelable progress dialog whose
	 * cancel forwards to upRequest.
	 */
	RequestListener<String> upListener = new RequestListener<String>() {
		public void start() {
			showProgressDialog(R.string.ischeckingup, new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					upRequest.cancal();
				}

			}, null);
		};

		public void error(String description) {
			dismissProgressDialog();
			showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
		};

		// getInt and getString throw if a key is missing, so all five keys must be present or the
		// catch below just closes the dialog.
		public void end(String body) {
			try {
				JSONObject jObject = new JSONObject(body);

				int versionCode = jObject.getInt("versionCode");
				final String downloadDefaultURL = jObject.getString("downloadDefaultURL");
				@SuppressWarnings("unused")
				String downloadSpecialURL = jObject.getString("downloadSpecialURL");
				@SuppressWarnings("unused")
				String downloadOtherURL = jObject.getString("downloadOtherURL");
				String updateContent = jObject.getString("updateContent");

				// 获取当前版本的版本号
				PackageManager pmanager = getPackageManager();
				PackageInfo info;
				info = pmanager.getPackageInfo(getPackageName(), 0);
				int currentVersionCode = info.versionCode;
				dismissProgressDialog();
				// Only a strictly newer server code offers an update, e.g. server 12 over
				// installed 11 opens the dialog, while 11 over 11 shows the up-to-date toast.
				if (versionCode > currentVersionCode) {
					showAlertDialog(getString(R.string.title_haveup), updateContent,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									showDownLoadDialog(downloadDefaultURL);
								}
							}, getString(R.string.startup), new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							}, getString(R.string.nextup));
				} else {
					showToast(R.string.apkisnewest, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog();
			}
		};

		public void cancel() {
			dismissProgressDialog();
		};
	};

	/**
	 * Builds the request URL from the unit ID with os=android and posts an empty parameter list;
	 * results arrive through upListener.
	 */
	private void upcheck() {
		upRequest = new Request_noparse(this);
		upRequest.setRequestUrl("https://app.example/ddlib/appVersion.json?unitid="
				+ ActivityManager.info.getUnitID() + "&os=android");
		upRequest.setRequestListener(upListener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		upRequest.postRequest(params);
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Builds a non-cancelable progress dialog, wires its cancel button to upStop, then queues
	 * upThread on the shared thread pool.
	 */
	private void showDownLoadDialog(String downUrl) {
		dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_progress,
				null);

		AlertDialog.Builder builder = new Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		// The progress views are then looked up through the dialog's window, which is what the
		// handler later updates.
		window.setContentView(R.layout.layout_dialog_progress);
		btn_cancle = (Button) window.findViewById(R.id.layout_dialog_progress_cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				upStop = true;
				dialog.dismiss();
			}
		});
		progressBar = (ProgressBar) window
				.findViewById(R.id.layout_dialog_progress_progressbar);
		tv_progress = (TextView) window.findViewById(R.id.layout_dialog_progress_progresstag);
		tv_progress.setText("0%");
		// Cleared before queuing so a stop from an earlier download cannot halt this one.
		upStop = false;
		ThreadPoolManager.getInstance().addTask(new upThread(this, downUrl));
	}

	// Downloads the update APK and reports progress to the handler
	class upThread extends Thread {
		private Context context;
		private String downUrl;

		public upThread(Context context, String text) {
			this.context = context;
			this.downUrl = text;
		}

		/**
		 * Only a 200 response with a positive length proceeds; otherwise, or if the activity is
		 * finishing, it returns without posting a message.
		 */
		@Override
		public void run() {
			HttpURLConnection shothttp = null;
			InputStream ins = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(downUrl);
				shothttp = (HttpURLConnection) url.openConnection();

				int statu = shothttp.getResponseCode();
				int contentlength = shothttp.getContentLength();
				if (statu == HttpURLConnection.HTTP_OK && contentlength > 0) {
					if (((Activity) context).isFinishing())
						return;
				} else {
					return;
				}
				progress = contentlength;
				currentProgress = 0;
				String fileName = Common.getDownfilePath(context) + "/ddlib.apk";
				File apk = new File(fileName);
				// Any earlier file at this path is deleted and recreated, so the download starts
				// from an empty file.
				if (apk.isFile()) {
					apk.delete();
					apk.createNewFile();
				} else {
					apk.createNewFile();
				}
				ins = shothttp.getInputStream();
				fos = new FileOutputStream(apk);
				byte[] buffer = new byte[1024 * 10];
				int offset = 0;
				long oldtime = System.currentTimeMillis();
				// Reads 10 KB at a time; the loop ends at end of stream or once upStop is set.
				while ((offset = ins.read(buffer, 0, buffer.length)) != -1 && !upStop) {
					fos.write(buffer, 0, offset);
					currentProgress += offset;
					long current = System.currentTimeMillis();
					// Posts progress at most every 500 ms, e.g. reads at 0, 300 and 600 ms elapsed
					// post a single update, at the 600 ms read.
					if (current - oldtime >= 500) {
						oldtime = current;
						handler.sendEmptyMessage(2);
						Log.e("TAG", "currentlength:" + currentProgress + ";progress:"
								+ progress);
					}
				}
				fos.close();
				ins.close();
				// Cancelled: the flag is reset for the next download and no message is posted,
				// since the cancel button already closed the dialog.
				if (upStop) {
					upStop = false;
					return;
				}
				// The saved file is checked before the installer is offered; a mismatch deletes it
				// and reports failure.
				if (!matchesInstalledSignature(fileName)) {
					apk.delete();
					handler.sendEmptyMessage(4);
					return;
				}
				handler.sendEmptyMessage(3);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(4);
				return;
			} finally {
				// Runs on every path, including the early returns and exceptions, so the streams
				// and connection are closed even when the explicit close is skipped.
				Common.closeQuietly(fos);
				Common.closeQuietly(ins);
				if (shothttp != null)
					shothttp.disconnect();
			}
		}
	}

	/**
	 * Returns true only when the archive parses, has the same package name as this app and carries
	 * exactly the installed app's signature set; any exception yields false.
	 */
	private boolean matchesInstalledSignature(String path) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0 || installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Compared as sets, so order and duplicates are ignored, e.g. {A, B} matches {B, A},
			// but {A} does not match {A, B}.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.layout_person_center_3GoffonBtn:
			if (isChecked) {
				showToast("已禁止非WiFi环境下载", 1000);
			} else {
				showToast("允许非WiFi环境下载", 1000);
			}
			Intent intent = new Intent("person_center.SharedPreferences.change");
			intent.putExtra("what", "3G_IS_STOPLOAD");
			sendBroadcast(intent);
			editor.putBoolean("3G_IS_STOPLOAD", isChecked);
			editor.commit();
			break;
		case R.id.layout_person_center_3GoffonBtn_pic:
			if (isChecked) {
				showToast("已禁止非WiFi环境显示图片", 1000);
			} else {
				showToast("允许非WiFi环境显示图片", 1000);
			}
			Intent intent2 = new Intent("person_center.SharedPreferences.change");
			intent2.putExtra("what", "3G_IS_STOPLOAD_pic");
			sendBroadcast(intent2);
			editor.putBoolean("3G_IS_STOPLOAD_pic", isChecked);
			editor.commit();
			break;
		}
	}

	/**
	 * Refreshes the new-notice badge when the notification broadcast registered in onCreate
	 * arrives, using ActivityManager's flag and count.
	 */
	class myReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.havenew")) {
				if (tv_msgPoint != null && ActivityManager.isHaveNewNotice) {
					tv_msgPoint.setText(ActivityManager.newNoticCount + "");
					tv_msgPoint.setVisibility(View.VISIBLE);
				} else {
					tv_msgPoint.setVisibility(View.GONE);
				}
			}
		}

	}
}
