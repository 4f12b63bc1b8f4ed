/*
 * Downloads one page of a periodical for online reading, as a text file (mode 0) or as a picture
 * (any other mode), and reports the outcome by broadcast. run first tries the given address. While
 * that address does not answer 200, it asks the source page for a fresh one, up to ten times. It
 * then writes the page into fileDir unless a file of equal size is already there. Each run ends by
 * calling finish, failed or cancled, which send the matching action with a downUrl extra and
 * remove downUrl from the service's task list; failed and cancled also delete the page's file.
 */
package com.lorranix.ddlib.fudan.periodical.thread;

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

public class Thread_periodical_lineread implements Runnable {
	private Context context;
	private String downUrl;
	private String sourceUrl;
	private String fileDir;
	/**
	 * Set by cancle and checked before starting, in the retry loop and after each 10 KB chunk, so
	 * a cancel can cut a file short; cancled then deletes that file.
	 */
	private boolean stop = false;
	/**
	 * 0 means text, saved as page.txt with its address under fileUrl; any other value means a
	 * picture, with its address under picURl.
	 */
	private int txtOrPic;
	/**
	 * Page number used as is in the rp parameter and in file names, with no +1.
	 */
	private int page;
	/**
	 * Cap on address requests; with waits of 1, 2, up to 10 seconds after misses, the waiting
	 * alone can reach 55 seconds.
	 */
	private int tryCount = 10;
	/**
	 * Broadcast actions; receivers tell tasks apart by the downUrl extra.
	 */
	public static final String DOWN_FINISH = "ddlib.lorranix.periodical.thread.lineread.finish";
	public static final String DOWN_FAILED = "ddlib.lorranix.periodical.thread.lineread.failed";
	public static final String DOWN_CLEAR = "ddlib.lorranix.periodical.thread.lineread.clearall";
	public static final String DOWN_START = "ddlib.lorranix.periodical.thread.lineread.start";
	public static final String DOWN_CANCLE = "ddlib.lorranix.periodical.thread.lineread.cancle";

	public Thread_periodical_lineread(Context context, String sourceUrl, String downUrl, int page,
			int txtOrPic,String fileDir) {
		this.context = context;
		this.sourceUrl = sourceUrl;
		this.downUrl = downUrl;
		this.page = page;
		this.txtOrPic = txtOrPic;
		this.fileDir = fileDir;
	}

	/**
	 * Only sets the flag; run calls cancled itself when it next checks.
	 */
	public void cancle() {
		this.stop = true;
	}
	/**
	 * Removes the page file, whole or partial, then reports the cancel; a picture name takes its
	 * extension from downUrl, e.g. page 7 with x.png gives 7_1000_1330.png.
	 */
	public void cancled(){
		File file = null;
		if (txtOrPic == 0) {
			file = new File(fileDir + "/" + page + ".txt");
		} else {
			file = new File(fileDir + "/" + (page) + "_1000_1330"
					+ downUrl.substring(downUrl.lastIndexOf(".")));
		}
		if (file.isFile()) {
			file.delete();
		}
		Intent intent_fin = new Intent(DOWN_CANCLE);
		intent_fin.putExtra("downUrl", downUrl);
		context.sendBroadcast(intent_fin);
		Service_onlineread.periodicalTastlist.remove(downUrl);
	}
	/**
	 * Keeps the written file, unlike failed and cancled.
	 */
	public void finish() {
		Intent intent = new Intent(DOWN_FINISH);
		intent.putExtra("downUrl", downUrl);
		context.sendBroadcast(intent);
		Service_onlineread.periodicalTastlist.remove(downUrl);
	}

	public void failed(){
		File file = null;
		if (txtOrPic == 0) {
			file = new File(fileDir + "/" + page + ".txt");
		} else {
			file = new File(fileDir + "/" + (page) + "_1000_1330"
					+ downUrl.substring(downUrl.lastIndexOf(".")));
		}
		if (file.isFile()) {
			file.delete();
		}
		Intent intent_fin = new Intent(DOWN_FAILED);
		intent_fin.putExtra("downUrl", downUrl);
		context.sendBroadcast(intent_fin);
		Service_onlineread.periodicalTastlist.remove(downUrl);
	}

	@Override
	public void run() {
		Log.e("TAG", "进来了");
		if (!stop) {
			try {
				URL donwloadUrl = new URL(downUrl);
				HttpURLConnection http = (HttpURLConnection) donwloadUrl
						.openConnection();
				http.setRequestMethod("GET");
				int statu = http.getResponseCode();
				// rp=1 in the source URL becomes the page number, e.g. page 7 gives rp=7.
				String requestSourceUrl = sourceUrl.replace("rp=1",
						"rp=" + page);
				HttpGet get = new HttpGet(requestSourceUrl);
				HttpClient client = new DefaultHttpClient();
				int i = 0;
				// Ask the source page for a fresh download address, waiting longer after each miss
				while (statu != 200 && !stop&&i<tryCount) {
					i++;
					HttpResponse response = client
							.execute(get);
					response.getStatusLine().getStatusCode();
					String data = EntityUtils.toString(response
							.getEntity());
					String newUrl = "";
					// No status field is checked here; any non-empty address is tried. A miss
					// waits i seconds, 1 after the first attempt and 10 after the tenth.
					if (!Common.isNull(data)) {
						JSONObject jObject = new JSONObject(
								data);
						if (txtOrPic == 0) {
							newUrl = jObject.getString("fileUrl");
						} else {
							newUrl = jObject.getString("picURl");
						}
					}
					if (!Common.isNull(newUrl )) {
						http.disconnect();
						http = (HttpURLConnection) new URL(
								newUrl).openConnection();
						http.setRequestMethod("GET");
						statu = http.getResponseCode();
					} else {
						statu = 404;
						Thread.sleep(i*1000);
					}
				}
				client.getConnectionManager().shutdown();
				// After ten misses or a cancel the code is still not 200, and the connection is
				// closed here.
				if (statu != 200) {
					http.disconnect();
				}
				if (statu == 200 && !stop) {
					InputStream inStream = http.getInputStream();
					// Length announced by the response, compared below with the size of an
					// existing file.
					int fileSize = http.getContentLength();
					File dir = new File(fileDir);
					String fileDir_ = "";
					if (txtOrPic == 0) {
						fileDir_ = fileDir + "/" +  page + ".txt";
					} else {
						fileDir_ = fileDir + "/" + (page) + "_1000_1330"
								+ downUrl.substring(downUrl.lastIndexOf("."));
					}
					File file = new File(fileDir_);
					if (!dir.isDirectory()) {
						dir.mkdirs();
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(
								file);
						try {
							int offset;
							byte[] buffer = new byte[1024 * 10];
							while ((offset = inStream.read(buffer, 0,
									buffer.length)) != -1 && !stop) {
								fos.write(buffer, 0, offset);
							}
							fos.flush();
						} finally {
							fos.close();
							inStream.close();
							http.disconnect();
						}
					} else if (!file.isFile()) {
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(
								file);
						try {
							int offset;
							byte[] buffer = new byte[1024 * 10];
							while ((offset = inStream.read(buffer, 0,
									buffer.length)) != -1 && !stop) {
								fos.write(buffer, 0, offset);
							}
							fos.flush();
						} finally {
							fos.close();
							inStream.close();
							http.disconnect();
						}
					} else {
						// Existing file is only replaced when its size differs
						FileInputStream fis = new FileInputStream(file);
						// available() on a fresh stream is taken as the stored size; an equal size
						// keeps the file and the run still counts as finished.
						int loaclSize = fis.available();
						fis.close();
						if (loaclSize != fileSize) {
							file.delete();
							file.createNewFile();
							FileOutputStream fos = new FileOutputStream(
									file);
							try {
								int offset;
								byte[] buffer = new byte[1024 * 10];
								while ((offset = inStream.read(buffer, 0,
										buffer.length)) != -1 && !stop) {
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
					// A 200 code without a cancel is finished, any other code without a cancel is
					// a failure, and a cancel leads to cancled in either case.
					if (statu == 200 && !stop) {
						finish();
					} else if(statu != 200 && !stop){
						failed();
					}else{
						cancled();
					}
			} catch (Exception e) {
				e.printStackTrace();
					failed();
			}
		}else{
			cancled();
		}
	}

}
