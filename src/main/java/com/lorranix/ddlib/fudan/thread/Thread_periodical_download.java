package com.lorranix.ddlib.fudan.thread;

import android.content.Context;
import android.content.Intent;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.common.Common_down;
import com.lorranix.ddlib.fudan.periodical.Activity_periodical;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_local;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical;
import com.lorranix.ddlib.fudan.service.Service_download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Thread_periodical_download extends Thread {
	private Bean_periodical_local bean;
	private DB_periodical db;
	private Context context;
	private Common_down commondown;
	/**
	 * Cleared only by pause(). The copy loop reads it after each buffer, and the outcome check
	 * after the loop reads it again.
	 */
	private volatile boolean toDown = true;
	public static final String DOWNLOAD_START = "com.lorranix.ddlib.fudan.thread.periodical.start"; // 开始
	public static final String DOWNLOAD_PAUSE = "com.lorranix.ddlib.fudan.thread.periodical.pause"; // 暂停
	public static final String DOWNLOAD_CANCLE = "com.lorranix.ddlib.fudan.thread.periodical.cancle"; // 取消
	public static final String DOWNLOAD_SUCCESS = "com.lorranix.ddlib.fudan.thread.periodical.success"; // 成功
	public static final String DOWNLOAD_FAILE = "com.lorranix.ddlib.fudan.thread.periodical.faile"; // 失败
	public static final String DOWNLOAD_UP = "com.lorranix.ddlib.fudan.thread.periodical.up"; // 更新

	/**
	 * Minimum milliseconds between progress updates. If buffers arrive every 200 ms, upData() runs
	 * about every fifth buffer.
	 */
	private long cliptime = 1000;

	/**
	 * Builds its own database and notification helpers from the context. It then calls the start()
	 * override below, which announces the task before any byte is read.
	 */
	public Thread_periodical_download(Bean_periodical_local bean, Context context) {
		super();

		this.context = context;
		this.bean = bean;
		db = new DB_periodical(context);
		commondown = new Common_down(context, Activity_periodical.class);
		start();
	}

	/**
	 * Overrides Thread.start() without calling super.start(), so it only posts the notification
	 * and the START broadcast and does not begin run(). The notification id is the download date
	 * cast to int, and every other notification call here reuses it.
	 */
	public void start() {
		// 开始下载，发送广播，更新列表
		commondown.dispatchNotifitication((int) bean.getDownDate(), bean.getBookName(), 1000, 0);

		Intent intent = new Intent(DOWNLOAD_START);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	/**
	 * Called from run() at most once per cliptime. The byte counts are cast to int for the
	 * notification.
	 */
	public void upData() {
		// 更新下载进度
		commondown.upProgress((int) bean.getDownDate(), (int) bean.getCurrentLength(), (int) bean.getTotlalLength());

		Intent intent = new Intent(DOWNLOAD_UP);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);

	}

	/**
	 * Sets status 2 on both the database row and the bean, and removes the URL from
	 * Service_download.tastlist.
	 */
	public void pause() {
		// 暂停下载 更新列表
		commondown.cancleNotify((int) bean.getDownDate());
		Service_download.tastlist.remove(bean.getDownUrl());

		db.upDownStatus(bean.getId(), 2);
		bean.setStatus(2);

		toDown = false;

		Intent intent = new Intent(DOWNLOAD_PAUSE);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void cancle() {
		// 取消下载 取消通知
		commondown.cancleNotify((int) bean.getDownDate());

		Intent intent = new Intent(DOWNLOAD_CANCLE);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void success() {
		// 下载成功 通知用户 更新列表
		commondown.dispatchSuccessNotifitication((int) bean.getDownDate());
		
		Intent intent = new Intent(DOWNLOAD_SUCCESS);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	/**
	 * Unlike pause(), this deletes the bean's database row, so no saved progress remains.
	 */
	public void faile() {
		// 下载失败 删除更新序列 通知用户
		commondown.cancleNotify((int) bean.getDownDate());
		Service_download.tastlist.remove(bean.getDownUrl());
		db.deleteById(bean.getId());
		
		Intent intent = new Intent(DOWNLOAD_FAILE);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void run() {
		String urlString = bean.getDownUrl();
		// A URL that Common.isNull rejects fails at once, deleting the row before any connection
		// is made.
		if (Common.isNull(urlString)) {
			faile();
			return;
		}
		InputStream inStream = null;
		RandomAccessFile arfile = null;
		try {
			URL donwloadUrl = new URL(urlString);
			// This first connection only reads the status and length. getContentLength gives -1
			// when no length is sent, and the check below turns that into pause or failure.
			HttpURLConnection shothttp = (HttpURLConnection) donwloadUrl.openConnection();
			int statu = shothttp.getResponseCode();
			int contentlength = shothttp.getContentLength();
			shothttp.disconnect();
			// A non-200 reply or an unknown length ends the task as paused or failed.
			if (statu != HttpURLConnection.HTTP_OK || contentlength <= 0) {
				if (bean.getCurrentLength() > 0) {
					pause();
				} else {
					faile();
				}
				return;
			}
			bean.setTotlalLength(Long.parseLong("" + contentlength));
			db.upTotallength(bean.getId(), bean.getTotlalLength());
			HttpURLConnection http = (HttpURLConnection) donwloadUrl.openConnection();
			http.setRequestMethod("GET");
			// Asks for the bytes not yet stored. With 4096 saved and a length of 10000, the header
			// is bytes=4096-10000, and a 206 reply keeps the saved offset.
			http.setRequestProperty("Range", "bytes=" + bean.getCurrentLength() + "-" + bean.getTotlalLength());

			inStream = http.getInputStream();
			if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The server sent the whole body, so writing starts from the beginning.
				bean.setCurrentLength(0);
			}
			// The directory is the path up to its last slash, so /books/a.pdf gives /books.
			File dir = new File(bean.getBookDir().substring(0, bean.getBookDir().lastIndexOf("/")));
			File file = new File(bean.getBookDir());
			if (!dir.isDirectory()) {
				dir.mkdirs();
				file.createNewFile();
			} else if (!file.isFile()) {
				file.createNewFile();
			}
			// Mode rwd writes each block's content to storage synchronously. The seek places
			// writing at the resume offset, which is 0 after a full 200 reply.
			arfile = new RandomAccessFile(file, "rwd");
			arfile.seek(bean.getCurrentLength());
			byte[] buffer = new byte[10*1024];
			int offset;
			boolean tag = true;
			long oldtime = System.currentTimeMillis();
			long current;
			while ((offset = inStream.read(buffer, 0, buffer.length)) != -1) {
				if (!tag) {
					break;
				}
				arfile.write(buffer, 0, offset);

				bean.setCurrentLength(bean.getCurrentLength() + offset);

				// Saving the length after every buffer lets a later run resume from the last
				// written byte.
				db.upCurrentlength(bean.getId(), bean.getCurrentLength());

				current = System.currentTimeMillis();
				if (current - oldtime >= cliptime) {
					oldtime = current;
					upData();
				}
				// pause() has already run. The next read then hits the tag check and leaves without
				// writing.
				if (!toDown) {
					tag = false;
				}
			}

			arfile.close();
			inStream.close();

			if (toDown) {
				if (bean.getCurrentLength() >= bean.getTotlalLength()) {
					db.upDownStatus(bean.getId(), 5);
					bean.setStatus(5);
					success();
				} else if (bean.getCurrentLength() > 0) {
					pause();
				} else if (bean.getCurrentLength() == 0) {
					faile();
				}
			}
		} catch (IOException e) {
			// An I/O error after the whole length arrived still counts as success. The total > 0
			// test stops an error before the length was known from passing as complete, since 0 >=
			// 0.
			if (bean.getTotlalLength() > 0 && bean.getCurrentLength() >= bean.getTotlalLength()) {
				db.upDownStatus(bean.getId(), 5);
				bean.setStatus(5);
				success();
			} else if (bean.getCurrentLength() > 0) {
				pause();
			} else if (bean.getCurrentLength() == 0) {
				faile();
			}

			e.printStackTrace();
		} finally {
			// These repeat the closes for the exception path, where the explicit closes above were
			// skipped.
			Common.closeQuietly(arfile);
			Common.closeQuietly(inStream);
		}
	}
}
