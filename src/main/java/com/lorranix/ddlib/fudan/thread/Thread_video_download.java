package com.lorranix.ddlib.fudan.thread;

import android.content.Context;
import android.content.Intent;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.common.Common_down;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.video.Activity_video;
import com.lorranix.ddlib.fudan.video.bean.Bean_video;
import com.lorranix.ddlib.fudan.video.db.VideoDownloadTable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Thread_video_download extends Thread {

	public static final String DOWNLOAD_START = "com.lorranix.ddlib.fudan.thread.video.start"; // 开始
	public static final String DOWNLOAD_PAUSE = "com.lorranix.ddlib.fudan.thread.video.pause"; // 暂停
	public static final String DOWNLOAD_CANCLE = "com.lorranix.ddlib.fudan.thread.video.cancle"; // 取消
	public static final String DOWNLOAD_SUCCESS = "com.lorranix.ddlib.fudan.thread.video.success"; // 成功
	public static final String DOWNLOAD_FAILE = "com.lorranix.ddlib.fudan.thread.video.faile"; // 失败
	public static final String DOWNLOAD_UP = "com.lorranix.ddlib.fudan.thread.video.up"; // 更新

	private Bean_video bean;
	private VideoDownloadTable db;
	private Context context;
	private Common_down commondown;
	/**
	 * Cleared only by pause(). Both the copy loop and the final outcome check read it.
	 */
	private boolean toDown = true;

	/**
	 * Minimum milliseconds between progress broadcasts. If reads arrive every 250 ms, every fourth
	 * buffer triggers upData().
	 */
	private long cliptime = 1000;

	/**
	 * Builds its helpers, then calls the start() override, which announces the task without
	 * reading any data.
	 */
	public Thread_video_download(Context context, Bean_video bean) {
		super();
		this.bean = bean;
		this.context = context;
		db = new VideoDownloadTable(context);
		commondown = new Common_down(context, Activity_video.class);
		start();
	}

	/**
	 * Overrides Thread.start() without calling super.start(), so it only posts the notification
	 * and the START broadcast and does not begin run(). The notification id is the download date
	 * cast to int.
	 */
	public void start() {
		// 开始下载，发送广播，更新列表
		commondown.dispatchNotifitication((int) bean.getDownDate(), bean.getVideoname(), 1000, 0);

		Intent intent = new Intent(DOWNLOAD_START);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void upData() {
		// 更新下载进度
		commondown.upProgress((int) bean.getDownDate(), (int) bean.getCurrentlenth(), (int) bean.getFilelenth());

		Intent intent = new Intent(DOWNLOAD_UP);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	public void pause() {
		// 暂停下载 更新列表
		commondown.cancleNotify((int) bean.getDownDate());
		Service_download.tastlist.remove(bean.getDownurl());

		db.upStatus(bean.getId(), 2);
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
	 * Deletes the table row, so a failed video keeps no saved progress.
	 */
	public void faile() {
		// 下载失败 删除更新序列 通知用户
		commondown.cancleNotify((int) bean.getDownDate());
		Service_download.tastlist.remove(bean.getDownurl());
		db.deleteVideo(bean.getId());
		
		Intent intent = new Intent(DOWNLOAD_FAILE);
		intent.putExtra("data", bean);
		context.sendBroadcast(intent);
	}

	@Override
	public void run() {
		String urlString = bean.getDownurl();
		
		if (Common.isNull(urlString)) {
			faile();
			return;
		}
		// Both connections are declared outside the try, so finally can disconnect them on every
		// exit, including the early return below.
		HttpURLConnection shothttp = null;
		HttpURLConnection http = null;
		InputStream inStream = null;
		RandomAccessFile arfile = null;
		try {
			URL donwloadUrl = new URL(urlString);
			shothttp = (HttpURLConnection) donwloadUrl.openConnection();
			int statu = shothttp.getResponseCode();
			// getContentLength gives -1 when no length is sent, and that falls into the
			// pause-or-fail branch.
			int contentlength = shothttp.getContentLength();
			// A non-200 reply or an unknown length pauses a partial file and fails an empty one.
			if (statu != HttpURLConnection.HTTP_OK || contentlength <= 0) {
				if (bean.getCurrentlenth() > 0) {
					pause();
				} else {
					faile();
				}
				return;
			}
			bean.setFilelenth(Long.parseLong("" + contentlength));
			db.upFilelength(bean.getId(), bean.getFilelenth());
			http = (HttpURLConnection) donwloadUrl.openConnection();
			http.setRequestMethod("GET");
			// Requests the rest of the file. For example, 20480 saved of 50000 sends
			// bytes=20480-50000.
			http.setRequestProperty("Range", "bytes=" + bean.getCurrentlenth() + "-" + bean.getFilelenth());

			inStream = http.getInputStream();
			// The directory is the path up to its last slash, so /video/a.mp4 gives /video.
			File dir = new File(bean.getFiledir().substring(0, bean.getFiledir().lastIndexOf("/")));
			File file = new File(bean.getFiledir());
			if (!dir.isDirectory()) {
				dir.mkdirs();
				file.createNewFile();
			} else if (!file.isFile()) {
				file.createNewFile();
			}
			arfile = new RandomAccessFile(file, "rwd");
			// Checked after the file is opened and before the seek. A full 200 body therefore
			// overwrites from offset 0, while a 206 reply resumes at the saved length.
			if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The server sends the whole body, so writing starts from the beginning.
				bean.setCurrentlenth(0);
			}
			arfile.seek(bean.getCurrentlenth());
			// Reads up to 100 KB at a time, and each block costs one table update.
			byte[] buffer = new byte[100 * 1024];

			int offset;
			boolean tag = true;
			long oldtime = System.currentTimeMillis();
			long current;
			while ((offset = inStream.read(buffer, 0, buffer.length)) != -1) {
				if (!tag) {
					break;
				}
				arfile.write(buffer, 0, offset);

				bean.setCurrentlenth(bean.getCurrentlenth() + offset);

				db.upCurrentlength(bean.getId(), bean.getCurrentlenth());

				current = System.currentTimeMillis();
				if (current - oldtime >= cliptime) {
					oldtime = current;
					upData();
				}

				if (!toDown) {
					tag = false;
					pause();
				}
			}

			arfile.close();
			inStream.close();

			// Skipped after a pause. Otherwise, a full length is stored as status 0 and succeeds,
			// partial data pauses, and zero bytes fails.
			if (toDown) {
				if (bean.getCurrentlenth() >= bean.getFilelenth()) {
					db.upStatus(bean.getId(), 0);
					bean.setStatus(0);
					success();
				} else if (bean.getCurrentlenth() > 0) {
					pause();
				} else if (bean.getCurrentlenth() == 0) {
					faile();
				}
			}
		} catch (IOException e) {
			// The length > 0 test keeps an error raised before the length was known from counting
			// as complete with 0 >= 0.
			if (bean.getFilelenth() > 0 && bean.getCurrentlenth() >= bean.getFilelenth()) {
				db.upStatus(bean.getId(), 0);
				bean.setStatus(0);
				success();
			} else if (bean.getCurrentlenth() > 0) {
				pause();
			} else if (bean.getCurrentlenth() == 0) {
				faile();
			}

			e.printStackTrace();
		} finally {
			// Closes and disconnects on every path, covering the exception case where the explicit
			// closes were skipped.
			Common.closeQuietly(arfile);
			Common.closeQuietly(inStream);
			if (http != null) {
				http.disconnect();
			}
			if (shothttp != null) {
				shothttp.disconnect();
			}
		}
	}
}
