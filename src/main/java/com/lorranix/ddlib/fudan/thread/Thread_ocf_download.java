/*
 * Downloads one library book file to a local path on a background thread, resuming from the byte
 * offset saved in the bean. It tracks state in the database and in a notification whose id is the
 * bean's download date cast to int. The constructor sends the start broadcast; run reads the file
 * length, then streams the remaining bytes through a Range request, saving the offset after every
 * chunk. requestPause sets a volatile flag that the loop checks between chunks. paused and failed
 * record their state, remove the book code from Service_download.tastlist and broadcast; success
 * passes the file to Common.decodeFile first.
 */
package com.lorranix.ddlib.fudan.thread;

import android.content.Context;
import android.content.Intent;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.common.Common_down;
import com.lorranix.ddlib.fudan.libary.Activity_libary;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.service.Service_download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Thread_ocf_download implements Runnable {

	public static final String DOWNLOAD_START = "com.lorranix.ddlib.fudan.thread.libary.start";
	public static final String DOWNLOAD_SUCCESS = "com.lorranix.ddlib.fudan.thread.libary.success";
	public static final String DOWNLOAD_UP = "com.lorranix.ddlib.fudan.thread.libary.up";
	public static final String DOWNLOAD_FAILE = "com.lorranix.ddlib.fudan.thread.libary.faile";
	public static final String DOWNLOAD_CANCLE = "com.lorranix.ddlib.fudan.thread.libary.cancle";
	public static final String DOWNLOAD_PAUSE = "com.lorranix.ddlib.fudan.thread.libary.pause";

	private DB_libary_more db_libary;

	private Context context;
	private Bean_libary bean;

	/**
	 * Minimum number of milliseconds between progress broadcasts.
	 */
	private long cliptime = 500;

	private Common_down commondown;

	/**
	 * Written by requestPause from another thread; run reads it before starting and after each
	 * chunk.
	 */
	private volatile boolean isPause = false;
	/**
	 * Set true once run starts a download and never reset afterwards.
	 */
	private boolean runTag = false;

	public Thread_ocf_download(Context context, Bean_libary bean) {
		commondown = new Common_down(context, Activity_libary.class);
		this.context = context;
		this.bean = bean;
		db_libary = new DB_libary_more(context);
		db_libary.selectOneByCode(bean.getBookcode());
		preStart();
	}

	public boolean getRunTag() {
		return runTag;
	}

	public void requestPause() {
		isPause = true;
	}

	public void paused() {

		db_libary.upDownloadStatus(bean.getId(), 2);
		bean.setStatus(2);
		commondown.cancleNotify((int) bean.getDownDate());

		Service_download.tastlist.remove(bean.getBookcode());
		Intent intent = new Intent(DOWNLOAD_PAUSE);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);

	}

	public void failed() {

		db_libary.upDownloadStatus(bean.getId(), -1);
		bean.setStatus(-1);
		commondown.cancleNotify((int) bean.getDownDate());

		Service_download.tastlist.remove(bean.getBookcode());
		Intent intent = new Intent(DOWNLOAD_FAILE);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);

	}

	private void preStart() {

		Intent intent = new Intent(DOWNLOAD_START);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);

	}

	public void startDown() {
		db_libary.upDownloadStatus(bean.getBookcode(), 1);
		bean.setStatus(1);
		// A zero total length uses 10000 as the notification maximum until the real length is
		// stored.
		commondown.dispatchNotifitication((int) bean.getDownDate(), bean.getBookName(), bean.getTotalLength()==0?10000:bean.getTotalLength(), bean.getCurrentlength());
	}

	public void upDownProgress() {
		commondown.upProgress((int) bean.getDownDate(), bean.getCurrentlength(), bean.getTotalLength());
		Intent intent = new Intent(DOWNLOAD_UP);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void success() {

		// The downloaded file goes through Common.decodeFile before the row is marked done with
		// state 0.
		Common.decodeFile(bean.getFileDir());
		db_libary.upDownloadStatus(bean.getId(), 0);
		bean.setStatus(0);
		commondown.dispatchSuccessNotifitication((int) bean.getDownDate());

		Intent intent = new Intent(DOWNLOAD_SUCCESS);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);

	}

	@Override
	public void run() {

		try {
			// If a pause was requested before the task started, run returns without any broadcast
			// or state change.
			if (!isPause) {
				runTag = true;
				startDown();

				URL url = new URL(bean.getOcfDownUrl());
				HttpURLConnection mConnection = (HttpURLConnection) url.openConnection();
				InputStream ins = null;

				// This first connection only supplies status and length and is then dropped; the
				// body comes from a second, ranged connection.
				int statu = mConnection.getResponseCode();
				int filelength = mConnection.getContentLength();
				mConnection.disconnect();
				// Anything other than status 200 with a positive length counts as a failure.
				if (statu == 200 && filelength > 0) {
					// The total is stored only when none was saved before, so a resumed run keeps
					// the saved total.
					if (bean.getTotalLength() == 0) {
						bean.setTotalLength(filelength);
						db_libary.upTotalPage(bean.getBookcode(), filelength);
					}

					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					// 获得部分文件
					http.setRequestProperty("Range", "bytes=" + bean.getCurrentlength() + "-" + filelength);
					ins = http.getInputStream();
					if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// The server sent the whole body, so writing starts from the beginning.
						bean.setCurrentlength(0);
					}

					File f = new File(Common.getDownfilePath(context) + "/libary");
					File ocf = new File(bean.getFileDir());

					if (!f.isDirectory()) {
						f.mkdirs();
						if (!(ocf.isFile())) {
							ocf.createNewFile();
						}
					} else {
						if (!ocf.isFile()) {
							ocf.createNewFile();
						}
					}

					RandomAccessFile arfile = new RandomAccessFile(ocf, "rwd");
					try {
						// 从已下载的位置继续写入，即追加
						arfile.seek(bean.getCurrentlength());
						byte[] buffer = new byte[1024 * 10]; // 这里也给个初值，不能是空
						int offset = 0;

						long oldTime = System.currentTimeMillis();

						// isPause is tested after the read, so the chunk read when a pause is
						// first seen is dropped and not written.
						while ((offset = ins.read(buffer, 0, buffer.length)) != -1 && !isPause) {

							arfile.write(buffer, 0, offset);
							bean.setCurrentlength(bean.getCurrentlength() + offset);
							db_libary.upCurrentPage(bean.getId(), bean.getCurrentlength());

							long nowTime = System.currentTimeMillis();
							if (nowTime - oldTime >= cliptime) {
								// UI更新
								upDownProgress();
								oldTime = nowTime;
							}
						}
					} finally {
						arfile.close();
						ins.close();
						http.disconnect();
					}

					// With or without a pause request, the outcome depends only on the byte count:
					// equal to the total means success, anything else is recorded as paused.
					if (isPause) {
						if (bean.getCurrentlength() == bean.getTotalLength())
							success();
						else
							paused();
					} else if (bean.getCurrentlength() == bean.getTotalLength()) {
						success();
					} else {
						paused();
					}
				} else {
					failed();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();

			// Any exception, including a network error, is recorded as paused rather than failed,
			// leaving the saved offset for a later run.
			paused();
		}

	}

}
