/*
 * Downloads a book's pages one by one, as text when txtOrPic is 1 or as images when it is 2, into
 * the book's directory, resuming from the page count stored in the matching table. The constructor
 * picks that table and marks the record as state 1. run walks the remaining pages: it first
 * requests the page URL directly and, while that is not 200, polls the source URL for JSON that
 * names a new address. After each saved page it stores i + 1 as the current page, both in the
 * table and in the field. pause() and faile() may be called from another thread; they clear
 * canContinueDown, which run checks before each page and during the retry loop.
 */
package com.lorranix.ddlib.fudan.dissertation.thread;

import android.content.Context;
import android.util.Log;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info_pictxt;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info_pic;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info_txt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 论文详细页下载图片文本线程
 * @category 论文详细页下载图片文本线程
 * 
 */
public class Thread_dissertation_info_pictxt extends Thread {

	/**
	 * 线程的状态,1正在下载,2等待下载,3错误
	 */
	private int status = 1;
	/**
	 * 标识当前用户是否可以继续下载,将其写成共有,以便可以暂停线程
	 */
	public volatile boolean canContinueDown = true;
	/**
	 * 标识是暂停还是真正的暂停
	 */
	private boolean alreadyPause = false;
	/**
	 * 当前下载的页面
	 */
	private int currentpage;
	/**
	 * 是否删除本书
	 */
	private boolean setFaile = false;
	/**
	 * 图片或者文本的书籍信息
	 */
	private Bean_dissertation_info_pictxt book;
	/**
	 * 标识下载图片文本
	 */
	private int txtOrPic;

	/**
	 * Created only when txtOrPic is 1 and null otherwise, so every use sits behind the same switch
	 * on txtOrPic.
	 */
	private DB_dissertation_info_txt db_txt;

	/**
	 * Created only when txtOrPic is 2 and null otherwise.
	 */
	private DB_dissertation_info_pic db_pic;

	/**
	 * 初始化线程所需参数
	 * 
	 * @param book
	 * @param context
	 * @param txtOrPic
	 */
	public Thread_dissertation_info_pictxt(Bean_dissertation_info_pictxt book,
			Context context, int txtOrPic) {
		this.txtOrPic = txtOrPic;
		this.book = book;
		// Any value other than 1 or 2 creates neither table and records no state.
		switch (txtOrPic) {
		case 1:
			this.db_txt = new DB_dissertation_info_txt(context);
			db_txt.upDonwState(1, book.getBookcode());
			break;

		case 2:
			this.db_pic = new DB_dissertation_info_pic(context);
			db_pic.upDonwState(1, book.getBookcode());
			break;
		}
	}

	/**
	 * 获得下载的状态,0成功,1正在下载,2等待下载,3错误
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置下载的状态,0成功,1正在下载,2等待下载,3错误
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isAlreadyPause() {
		return alreadyPause;
	}

	public void setAlreadyPause(boolean alreadyPause) {
		this.alreadyPause = alreadyPause;
	}

	/**
	 * 获得当前下载的页数
	 * 
	 * @return
	 */
	public int getCurrentpage() {
		return this.currentpage;
	}

	public void setCurrentpage(int page) {
		this.currentpage = page;
	}

	/**
	 * 暂停下载
	 */
	public void pause() {
		// The flag is read only before each page and inside the retry loop, so a page that is
		// already streaming still completes.
		canContinueDown = false;
		// A part that has already finished counts as paused, so that pausing the other part ends
		// the whole task.
		if (status == 0) {
			status = 2;
		}
	}

	/**
	 * 下载失败
	 */
	public void faile() {
		// setFaile is read only in run's paused branch, so the record is deleted at the next page
		// boundary, not at once.
		this.setFaile = true;
		pause();
	}

	/**
	 * 进行下载
	 */
	@Override
	public void run() {
		// 下载路径
		String url = book.getDonwUrl();
		// 获得当前页
		int currentP = 0;
		// The stored page counts finished pages, so it is also the zero-based index of the next
		// one: a stored 3 means pages 1 to 3 are saved and the loop starts at i = 3, which fetches
		// page 4.
		switch (txtOrPic) {
		case 1:
			Bean_dissertation_info_pictxt disstxt = db_txt.selectOne(book
					.getBookcode());
			if (disstxt != null) {
				currentP = disstxt.getCurrentpage();
			}
			break;

		case 2:
			Bean_dissertation_info_pictxt disspic = db_pic.selectOne(book
					.getBookcode());
			if (disspic != null) {
				currentP = disspic.getCurrentpage();
			}
			break;
		}
		// This is set before the loop, so a book whose stored page already equals the total skips
		// the loop and still reaches status 0.
		currentpage = currentP;
		for (int i = currentP; i < book.getTotalpages(); i++) {
			if (canContinueDown) {
				Log.e("TAG", (txtOrPic == 1 ? "文本 " : "图片") + "下载中" + i);
				try {
					if (txtOrPic == 1) {
						// The page number is substituted into the source URL; for example, i = 4
						// turns rp=1 into rp=5.
						url = book.getSourceUrl().replace("rp=1",
								"rp=" + (i + 1));
					} else if (txtOrPic == 2) {
						// Everything up to the last slash is kept, followed by the page number,
						// "_1000_1330" and the old extension; with a URL ending in "/x.png" and i
						// = 2 this gives "/3_1000_1330.png". Because url is reused, each page is
						// derived from the previous page's URL.
						url = url.substring(0, url.lastIndexOf("/") + 1)
								+ (i + 1) + "_1000_1330"
								+ url.substring(url.lastIndexOf("."));
					}
					URL donwloadUrl = new URL(url);
					HttpURLConnection http = (HttpURLConnection) donwloadUrl
							.openConnection();
					http.setRequestMethod("GET");
					int statusCode = http.getResponseCode();
					// 获得下载元数据的URL
					String requestSourceUrl = book.getSourceUrl().replace(
							"rp=1", "rp=" + (i + 1));
					HttpGet get = new HttpGet(requestSourceUrl);
					HttpClient client = new DefaultHttpClient();
					// The number of retries is not limited; it ends only on a 200 or a pause. A
					// new address is opened only when the JSON has status 1 and a non-empty "txt"
					// or "picURl"; otherwise the pass sleeps one second. JSON without those keys
					// throws and reaches the catch below.
					while (statusCode != 200 && canContinueDown) {
						HttpResponse response = client.execute(get);
						response.getStatusLine().getStatusCode();
						String data = EntityUtils
								.toString(response.getEntity());
						String newUrl = "";
						int status = -1;
						if (!Common.isNull(data)) {
							JSONObject jObject = new JSONObject(data);
							status = jObject.getInt("status");
							if (txtOrPic == 1) {
								newUrl = jObject.getString("txt");
							} else {
								newUrl = jObject.getString("picURl");
							}
						}
						if (!Common.isNull(newUrl) && status == 1) {
							http.disconnect();
							http = (HttpURLConnection) new URL(newUrl)
									.openConnection();
							http.setRequestMethod("GET");
							statusCode = http.getResponseCode();
						} else {
							statusCode = 404;
							sleep(1000);
						}
					}
					client.getConnectionManager().shutdown();
					if (statusCode != 200) {
						http.disconnect();
					}
					// A pause during retries leaves statusCode below 200, so the page is skipped
					// without storing progress, and the loop's next pass sees the pause.
					if (statusCode == 200 && canContinueDown) {
						InputStream inStream = http.getInputStream();
						int size = http.getContentLength();
						File dir = new File(book.getFileDir());
						String fileDir = "";
						if (txtOrPic == 1) {
							fileDir = book.getFileDir() + "/" + (i + 1)
									+ ".txt";
						} else if (txtOrPic == 2) {
							fileDir = book.getFileDir() + "/" + (i + 1)
									+ "_1000_1330"
									+ url.substring(url.lastIndexOf("."));
						}
						File file = new File(fileDir);
						// There are three branches: a missing directory is created and the page
						// written; a missing file is created and written; an existing text file is
						// always rewritten, while an existing picture is rewritten only when its
						// size differs from Content-Length.
						if (!dir.isDirectory()) {
							dir.mkdirs();
							file.createNewFile();
							if (txtOrPic == 1) {
								InputStreamReader isr = new InputStreamReader(
										inStream, "UTF-8");
								BufferedReader reader = new BufferedReader(isr);
								StringBuffer sb = new StringBuffer();
								String line;
								while ((line = reader.readLine()) != null) {
									sb.append(line);
								}
								reader.close();
								isr.close();
								inStream.close();
								// The text body is JSON, and the text is cut from the string form
								// of "txtMap" between the first `":"` and the last `"}`, so
								// {"k":"abc"} yields abc. If that fails, content stays empty and
								// an empty file is written.
								JSONObject jObject = new JSONObject(
										sb.toString());
								String content = "";
								try {
									content = jObject.getJSONObject("txtMap")
											.toString();
									content = content.substring(
											content.indexOf("\":\"") + 3,
											content.lastIndexOf("\"}"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								FileOutputStream fos = new FileOutputStream(
										file);
								fos.write(content.getBytes());
								fos.flush();
								fos.close();
							}
							if (txtOrPic == 2) {
								FileOutputStream fos = new FileOutputStream(
										file);
								try {
									byte[] buffer = new byte[1024 * 10];
									int offset;
									while ((offset = inStream.read(buffer, 0,
											buffer.length)) != -1) {
										fos.write(buffer, 0, offset);
									}
									fos.flush();
								} finally {
									fos.close();
									inStream.close();
									http.disconnect();
								}
							}
						} else {
							if (!file.isFile()) {
								file.createNewFile();
								if (txtOrPic == 1) {
									InputStreamReader isr = new InputStreamReader(
											inStream, "UTF-8");
									BufferedReader reader = new BufferedReader(
											isr);
									StringBuffer sb = new StringBuffer();
									String line;
									while ((line = reader.readLine()) != null) {
										sb.append(line);
									}
									reader.close();
									isr.close();
									inStream.close();
									JSONObject jObject = new JSONObject(sb
											.toString());
									String content = "";
									try {
										content = jObject.getJSONObject(
												"txtMap").toString();
										content = content.substring(
												content.indexOf("\":\"") + 3,
												content.lastIndexOf("\"}"));
									} catch (Exception e) {
										e.printStackTrace();
									}
									FileOutputStream fos = new FileOutputStream(
											file);
									fos.write(content.getBytes());
									fos.flush();
									fos.close();
								}
								if (txtOrPic == 2) {
									FileOutputStream fos = new FileOutputStream(
											file);
									try {
										byte[] buffer = new byte[1024 * 10];
										int offset;
										while ((offset = inStream.read(buffer, 0,
												buffer.length)) != -1) {
											fos.write(buffer, 0, offset);
										}
										fos.flush();
									} finally {
										fos.close();
										inStream.close();
										http.disconnect();
									}
								}
							} else {
								if (txtOrPic == 1) {
									file.delete();
									file.createNewFile();
									InputStreamReader isr = new InputStreamReader(
											inStream, "UTF-8");
									BufferedReader reader = new BufferedReader(
											isr);
									StringBuffer sb = new StringBuffer();
									String line;
									while ((line = reader.readLine()) != null) {
										sb.append(line);
									}
									reader.close();
									isr.close();
									inStream.close();
									JSONObject jObject = new JSONObject(sb
											.toString());
									String content = "";
									try {
										content = jObject.getJSONObject(
												"txtMap").toString();
										content = content.substring(
												content.indexOf("\":\"") + 3,
												content.lastIndexOf("\"}"));
									} catch (Exception e) {
										e.printStackTrace();
									}
									FileOutputStream fos = new FileOutputStream(
											file);
									fos.write(content.getBytes());
									fos.flush();
									fos.close();
								}
								if (txtOrPic == 2) {
									FileInputStream fis = new FileInputStream(
											file);
									// available() serves as the local file size. HttpURLConnection
									// reports a Content-Length of -1 when none is sent, so the
									// file is then always rewritten.
									int fileSize = fis.available();
									if (fileSize != size) {
										file.delete();
										file.createNewFile();
										FileOutputStream fos = new FileOutputStream(
												file);
										try {
											byte[] buffer = new byte[1024 * 10];
											int offset;
											while ((offset = inStream.read(buffer,
													0, buffer.length)) != -1) {
												fos.write(buffer, 0, offset);
											}
											fos.flush();
										} finally {
											fis.close();
											fos.close();
											inStream.close();
											http.disconnect();
										}
									} else {
										// The sizes match, so the existing picture is kept and the
										// response body is not read.
										fis.close();
										inStream.close();
									}
								}
							}
						}
						// Progress is saved only after the page's file is written, so an
						// interruption costs at most the page in progress.
						switch (txtOrPic) {
						case 1:
							db_txt.upCurrentPage(i + 1, book.getBookcode());
							break;

						case 2:
							db_pic.upCurrentPage(i + 1, book.getBookcode());
							break;
						}
						this.currentpage = i + 1;
					}
				} catch (Exception e) {
					Log.e("TAG", "异常");
					e.printStackTrace();
					// An exception on page index 0 counts as an error (3) and removes the record.
					// On a later page, the thread stops as a pause (2) and stores state 2 so the
					// book can resume.
					if (i == 0) {
						this.status = 3;
						switch (txtOrPic) {
						case 1:
							db_txt.deleteOne(book.getBookcode());
							break;

						case 2:
							db_pic.deleteOne(book.getBookcode());
							break;
						}
						// Moving i past the total, even after the loop's i++, ends the loop.
						i = book.getTotalpages() + 100;
					} else {
						this.status = 2;
						this.canContinueDown = false;
						switch (txtOrPic) {
						case 1:
							db_txt.upDonwState(2, book.getBookcode());
							break;

						case 2:
							db_pic.upDonwState(2, book.getBookcode());
							break;
						}
					}
				}
			} else {
				// This is the paused branch: it ends the loop with status 2, or with status 3 and
				// removes the record when faile() requested it.
				i = book.getTotalpages() + 100;
				this.status = 2;
				Log.e("TAG", "暂停");
				if (setFaile) {
					this.status = 3;
					switch (txtOrPic) {
					case 1:
						db_txt.deleteOne(book.getBookcode());
						break;

					case 2:
						db_pic.deleteOne(book.getBookcode());
						break;
					}
				}
			}
		}
		// Success (0) requires the last page to be stored, in this run or an earlier one.
		if (currentpage == book.getTotalpages()) {
			this.status = 0;
		}
	}
}
