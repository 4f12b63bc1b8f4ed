/*
 * Shows an update prompt and, on Update, downloads the package on a worker thread that reports
 * back through the handler. Message 2 redraws progress, 3 opens the saved file with the package
 * installer and closes the box, and 4 shows a failure toast and closes it. The upStop flag, set by
 * Later and by onDestroy, ends the read loop and stops the finishing messages from being sent.
 */
package com.lorranix.ddlib.fudan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新提示框,由主界面的每日检查打开。
 * Extras: "downUrl", the package's address, and "context", the update text. Update downloads the
 * package with progress and then offers it for install; Later closes the box.
 */
public class Activity_dialog_upapk extends BaseActivity implements View.OnClickListener {

	private String downUrl;
	private LinearLayout progressLay;
	private ProgressBar progressBar;
	private TextView tv_progress;
	private Button btn_submit;
	private boolean upStop = false;
	/**
	 * Content-Length in bytes, read by the worker. The check before the loop keeps it above zero,
	 * so the percent below never divides by zero.
	 */
	private int length;
	/**
	 * Bytes written so far; the worker adds each chunk's size.
	 */
	private int current;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 下载进度
				progressBar.setMax(length);
				progressBar.setProgress(current);
				// The long cast keeps current*100 from overflowing int on packages larger than
				// about 21 MB. For example, 2560 of 10240 bytes shows 25%.
				tv_progress.setText((long) current * 100 / length + "%");
				break;
			case 3:// 下载完成,安装
				tv_progress.setText(R.string.service_download_success);
				Intent i = new Intent(Intent.ACTION_VIEW);
				// This is the same path that the worker wrote the package to.
				i.setDataAndType(Uri.fromFile(new File(getApkPath())), "application/vnd.android.package-archive");
				startActivity(i);
				finish();
				break;
			case 4:// 下载失败
				showToast(R.string.service_download_failed, Toast.LENGTH_SHORT);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_upapk);
		downUrl = getIntent().getStringExtra("downUrl");
		TextView content = (TextView) findViewById(R.id.layout_dialog_upapk_content);
		content.setText(getIntent().getStringExtra("context"));
		progressLay = (LinearLayout) findViewById(R.id.layout_dialog_upapk_progresslay);
		progressBar = (ProgressBar) findViewById(R.id.layout_dialog_upapk_progressbar);
		tv_progress = (TextView) findViewById(R.id.layout_dialog_upapk_progresstag);
		btn_submit = (Button) findViewById(R.id.layout_dialog_upapk_submit);
		btn_submit.setOnClickListener(this);
		findViewById(R.id.layout_dialog_upapk_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dialog_upapk_submit:
			// Disabling the button stops a second thread from starting on the same file and
			// counters.
			btn_submit.setEnabled(false);
			progressLay.setVisibility(View.VISIBLE);
			tv_progress.setText("0%");
			new DownThread().start();
			break;
		case R.id.layout_dialog_upapk_cancle:
			upStop = true;
			finish();
			break;
		}
	}

	private String getApkPath() {
		return Common.getDownfilePath(this) + "/ddlib.apk";
	}

	@Override
	protected void onDestroy() {
		upStop = true;
		super.onDestroy();
	}

	/** 下载安装包,每500毫秒报告一次进度 */
	class DownThread extends Thread {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
				length = conn.getContentLength();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || length <= 0) {
					handler.sendEmptyMessage(4);
					return;
				}
				File apk = new File(getApkPath());
				// mkdirs creates the download folder on first use, since FileOutputStream cannot
				// make it.
				apk.getParentFile().mkdirs();
				InputStream ins = conn.getInputStream();
				try {
					FileOutputStream fos = new FileOutputStream(apk);
					try {
						byte[] buffer = new byte[1024 * 10];
						int offset;
						long oldtime = 0;
						// upStop is checked before every read, so cancelling ends the copy once
						// the chunk in progress is written.
						while (!upStop && (offset = ins.read(buffer)) != -1) {
							fos.write(buffer, 0, offset);
							current += offset;
							// oldtime starts at 0, so the first chunk reports at once; after that,
							// reports come at least 500 ms apart.
							if (System.currentTimeMillis() - oldtime >= 500) {
								oldtime = System.currentTimeMillis();
								handler.sendEmptyMessage(2);
							}
						}
					} finally {
						fos.close();
					}
				} finally {
					ins.close();
				}
				if (!upStop) {
					// One last progress message lets the bar reach 100% before the install message
					// is handled.
					handler.sendEmptyMessage(2);
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				// A connection, stream or file error ends in the same failure message as a bad
				// response.
				e.printStackTrace();
				handler.sendEmptyMessage(4);
			}
		}
	}
}
