/*
 * Fetches one page of a dissertation for online reading, as text when txtOrPic is 0 and as an
 * image otherwise, and saves it in fileDir. run first requests downUrl and, if that is not 200,
 * asks the source URL up to tryCount times for JSON that names another address. Every path through
 * run ends in finish(), failed() or cancled(). Each of these broadcasts its action with a
 * "downUrl" extra and removes downUrl from Service_onlineread.dissertationTastlist; failed() and
 * cancled() also delete the page file. cancle() sets a stop flag, which run checks before
 * starting, in the retry loop and in every copy loop.
 */
package com.lorranix.ddlib.fudan.dissertation.thread;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.service.Service_onlineread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 论文在线阅读线程
 * 
 * @category 论文在线阅读线程
 * 
 */
public class Thread_dissertation_lineread implements Runnable {
	/**
	 * 当前任务取消下载
	 */
	public static final String DOWN_CANCLE = "ddlib.lorranix.dissertation.thread.lineread.cancle";
	/**
	 * 删除所有任务
	 */
	public static final String DOWN_CLEAR = "ddlib.lorranix.dissertation.thread.lineread.clearall";
	/**
	 * 当前任务下载成功
	 */
	public static final String DOWN_FINISH = "ddlib.lorranix.dissertation.thread.lineread.finish";
	/**
	 * 当前任务下载失败
	 */
	public static final String DOWN_FAILED = "ddlib.lorranix.dissertation.thread.lineread.failed";

	public static final String DOWN_START = "ddlib.lorranix.dissertation.thread.lineread.start";

	/**
	 * 当前任务的下载页
	 */
	private String downUrl;
	/**
	 * 当前任务下载信息页面的URL
	 */
	private String sourceUrl;
	/**
	 * 文件存放目录
	 */
	private String fileDir;
	/**
	 * 当前任务的页
	 */
	private int page;
	/**
	 * 文件的类别,是图片还是文本
	 */
	private int txtOrPic;
	/**
	 * 下载的尝试次数
	 */
	private int tryCount = 10;
	/**
	 * 上下文信息
	 */
	private Context context;

	/**
	 * 是否将当前线程终止掉
	 */
	private boolean stop = false;

	/**
	 * 初始化线程所需参数
	 * 
	 * @param context
	 *            上下文
	 * @param sourceUrl
	 *            当前页面下载信息页面
	 * @param downUrl
	 *            当前任务下载页
	 * @param page
	 *            当前任务页
	 * @param txtOrPic
	 *            文件的类别,是图片还是文本
	 * @param fileDir
	 *            文件存放目录
	 */
	public Thread_dissertation_lineread(Context context, String sourceUrl,
			String downUrl, int page, int txtOrPic, String fileDir) {
		this.context = context;
		this.sourceUrl = sourceUrl;
		this.downUrl = downUrl;
		this.page = page;
		this.txtOrPic = txtOrPic;
		this.fileDir = fileDir;
	}

	/**
	 * 终止当前任务
	 */
	public void cancle() {
		// If this is set mid-copy, the copy loop stops early and run then calls cancled(), which
		// deletes the partly written file.
		this.stop = true;
	}

	/**
	 * 终止需要进行的工作
	 */
	public void cancled() {
		File file;
		// This builds the same path as run: page.txt for text, otherwise page + "_1000_1330" +
		// downUrl's extension. For example, page 5 with downUrl ending in ".jpg" gives
		// fileDir/5_1000_1330.jpg.
		if (txtOrPic == 0) {
			file = new File(fileDir + "/" + page + ".txt");
		} else {
			file = new File(fileDir + "/" + page + "_1000_1330"
					+ downUrl.substring(downUrl.lastIndexOf(".")));
		}
		if (file.isFile()) {
			file.delete();
		}
		Intent intent = new Intent(DOWN_CANCLE);
		intent.putExtra("downUrl", downUrl);
		context.sendBroadcast(intent);
		Service_onlineread.dissertationTastlist.remove(downUrl);
	}

	/**
	 * 当前下载任务成功所需操作
	 */
	public void finish() {
		Intent intent = new Intent(DOWN_FINISH);
		intent.putExtra("downUrl", downUrl);
		context.sendBroadcast(intent);
		Service_onlineread.dissertationTastlist.remove(downUrl);
	}

	/**
	 * 进行重试以后仍然不能够进行下载 则发送下载失败的广播,并从任务列表中删除当前任务。
	 */
	public void failed() {
		File file;
		if (txtOrPic == 0) {
			file = new File(fileDir + "/" + page + ".txt");
		} else {
			file = new File(fileDir + "/" + page + "_1000_1330"
					+ downUrl.substring(downUrl.lastIndexOf(".")));
		}
		if (file.isFile()) {
			file.delete();
		}
		Intent intent = new Intent(DOWN_FAILED);
		intent.putExtra("downUrl", downUrl);
		context.sendBroadcast(intent);
		Service_onlineread.dissertationTastlist.remove(downUrl);
	}

	@Override
	public void run() {
		Log.e("TAG", "进来了");
		if (!stop) {
			try {
				// 获得下载信息
				URL donwloadUrl = new URL(downUrl);
				HttpURLConnection http = (HttpURLConnection) donwloadUrl
						.openConnection();
				http.setRequestMethod("GET");
				int statusCode = http.getResponseCode();
				// 获得下载元数据的URL
				String requestSourceUrl = sourceUrl.replace("rp=1", "rp=" + page);
				HttpGet get = new HttpGet(requestSourceUrl);
				HttpClient client = new DefaultHttpClient();
				int i = 0;
				// Each retry sleeps i seconds when no URL comes back, so if all 10 tries fail the
				// waits add up to at most 1 + 2 + … + 10 = 55 seconds. Any non-empty "fileUrl" or
				// "picURl" is tried; no status field is checked.
				while (statusCode != 200 && !stop && i < tryCount) {
					i++;
					HttpResponse response = client.execute(get);
					response.getStatusLine().getStatusCode();
					String data = EntityUtils.toString(response.getEntity());
					String newUrl = "";
					if (!Common.isNull(data)) {
						JSONObject jObject = new JSONObject(data);
						if (txtOrPic == 0) {
							newUrl = jObject.getString("fileUrl");
						} else {
							newUrl = jObject.getString("picURl");
						}
					}
					if (!Common.isNull(newUrl)) {
						http.disconnect();
						http = (HttpURLConnection) new URL(newUrl)
								.openConnection();
						http.setRequestMethod("GET");
						statusCode = http.getResponseCode();
					} else {
						statusCode = 404;
						Thread.sleep(i * 1000);
					}
				}
				client.getConnectionManager().shutdown();
				if (statusCode != 200) {
					http.disconnect();
				}
				// A stop that arrives after a 200 skips the write here, and cancled() runs below.
				if (statusCode == 200 && !stop) {
					InputStream inStream = http.getInputStream();
					int fileSize = http.getContentLength();
					File dir = new File(fileDir);
					String filePath = "";
					if (txtOrPic == 0) {
						filePath = fileDir + "/" + page + ".txt";
					} else {
						filePath = fileDir + "/" + page + "_1000_1330"
								+ downUrl.substring(downUrl.lastIndexOf("."));
					}
					File file = new File(filePath);
					if (!dir.isDirectory()) {
						dir.mkdirs();
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[1024 * 10];
							int offset;
							while ((offset = inStream.read(buffer, 0, buffer.length)) != -1
									&& !stop) {
								fos.write(buffer, 0, offset);
							}
							fos.flush();
						} finally {
							fos.close();
							inStream.close();
							http.disconnect();
						}
					} else {
						if (!file.isFile()) {
							file.createNewFile();
							FileOutputStream fos = new FileOutputStream(file);
							try {
								byte[] buffer = new byte[1024 * 10];
								int offset;
								while ((offset = inStream.read(buffer, 0,
										buffer.length)) != -1
										&& !stop) {
									fos.write(buffer, 0, offset);
								}
								fos.flush();
							} finally {
								fos.close();
								inStream.close();
								http.disconnect();
							}
						} else {
							FileInputStream fis = new FileInputStream(file);
							// available() serves as the local size. If it equals Content-Length,
							// the file on disk is kept and counts as finished without being
							// downloaded again.
							int loaclSize = fis.available();
							fis.close();
							if (loaclSize != fileSize) {
								file.delete();
								file.createNewFile();
								FileOutputStream fos = new FileOutputStream(
										file);
								try {
									byte[] buffer = new byte[1024 * 10];
									int offset;
									while ((offset = inStream.read(buffer, 0,
											buffer.length)) != -1
											&& !stop) {
										fos.write(buffer, 0, offset);
									}
									fos.flush();
								} finally {
									fos.close();
									inStream.close();
									http.disconnect();
								}
							} else {
								inStream.close();
							}
						}
					}
				}
				// A 200 without a stop means finished. A non-200 without a stop means retries ran
				// out, so it failed. Any stop goes to cancled(), which discards the file.
				if (statusCode == 200 && !stop) {
					finish();
				} else if (statusCode != 200 && !stop) {
					failed();
				} else {
					cancled();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, from networking, JSON parsing or file writing, ends as a failure,
				// which also deletes the partly written file.
				failed();
			}
		} else {
			cancled();
		}
	}
}
