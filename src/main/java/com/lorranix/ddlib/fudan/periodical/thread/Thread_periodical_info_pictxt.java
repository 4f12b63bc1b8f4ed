/*
 * Downloads every page of one periodical on its own thread, as text (mode 1) or as pictures (mode
 * 2), resuming from the page count saved in the matching database table. The constructor marks the
 * book's record as downloading. run then walks the remaining pages: it fetches each one, asks the
 * source page for a fresh address whenever the first address does not answer 200, writes the page
 * into the book's directory and saves the new page count. Other threads stop it through pause or
 * faile, which clear a volatile flag that run checks before each page, during retries and before
 * writing. They read the outcome through getStatus and getCurrentpage.
 */
package com.lorranix.ddlib.fudan.periodical.thread;

import android.content.Context;
import android.util.Log;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info_pictxt;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info_pic;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info_txt;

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

public class Thread_periodical_info_pictxt extends Thread {
	private Bean_periodical_info_pictxt book;
	private DB_periodical_info_txt db_txt;
	private DB_periodical_info_pic db_pic;
	/**
	 * Outcome of the task: 1 while running, which is the starting value; 2 when paused, or when an
	 * error hits a page after index 0; 3 when the error hits index 0 or faile was called; 0 when
	 * every page is saved.
	 */
	private volatile int status = 1;
	private int txtOrPic;
	/**
	 * Cleared by pause from another thread and checked before each page, in the retry loop and
	 * before writing, so a page already being written still finishes.
	 */
	private volatile boolean canContinueDown = true;
	private volatile boolean alreadyPause = false;
	/**
	 * Set by faile so that the pause path in run reports status 3 and deletes the stored record
	 * instead of keeping it for a later resume.
	 */
	private volatile boolean setFaile = false;
	/**
	 * Number of pages saved so far, which is also the zero-based index of the next page to fetch;
	 * index i is saved as file i+1.
	 */
	private int currentpage;

	/**
	 * Creates only the table for the chosen mode and marks the book's record with download state 1
	 * at once, before the thread is started.
	 */
	public Thread_periodical_info_pictxt(
			Bean_periodical_info_pictxt periodicalBean, Context context,
			int txtPic) {
		this.txtOrPic = txtPic;
		this.book = periodicalBean;
		switch (txtPic) {
		case 1:
			db_txt = new DB_periodical_info_txt(context);
			db_txt.upDonwState(1, book.getBookcode());
			break;
		case 2:
			db_pic = new DB_periodical_info_pic(context);
			db_pic.upDonwState(1, book.getBookcode());
			break;
		default:
			break;
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isAlreadyPause() {
		return alreadyPause;
	}

	public void setAlreadyPause(boolean alreadyPause) {
		this.alreadyPause = alreadyPause;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	/**
	 * Only requests a stop; run notices it before its next page or retry and then sets status 2.
	 */
	public void pause() {
		this.canContinueDown = false;
		// A part that has already finished counts as paused, so that pausing the other part ends
		// the whole task.
		if (status == 0) {
			status = 2;
		}
	}

	/**
	 * Marks failure before pausing, so that run, on reaching its pause path, sets status 3 and
	 * deletes the stored record.
	 */
	public void faile() {
		setFaile = true;
		this.pause();
	}

	
	@Override
	public void run() {
		// Resume point is the page count stored for this book, or 0 when no record is found; a
		// stored 3 means files 1 to 3 exist, so the loop restarts at index 3, which is file 4.
		int currentP = 0;
		String url = book.getDonwUrl();
		switch (txtOrPic) {
		case 1:
			Bean_periodical_info_pictxt disstxt = db_txt.selectOne(book
					.getBookcode());
			if (disstxt != null) {
				currentP = disstxt
						.getCurrentpage();
			}
			break;
		case 2:
			Bean_periodical_info_pictxt disspic = db_pic.selectOne(book
					.getBookcode());
			if (disspic != null) {
				 currentP = disspic
						.getCurrentpage();
			}
			break;
		default:
			break;
		}
		currentpage = currentP;
		for (int i = currentP; i < book.getTotalpages(); i++) {
			if (canContinueDown) {
				Log.e("TAG", (txtOrPic == 1 ? "文本 " : "图片") + "下载中" + i);
				try {
					if (txtOrPic == 1) {
						// Text address is the source URL with rp=1 turned into the page number,
						// e.g. i=4 gives rp=5.
						url = book.getSourceUrl().replace("rp=1",
								"rp=" + (i + 1));
					} else if (txtOrPic == 2) {
						// Picture address keeps the directory and extension of the previous
						// address and swaps only the name, e.g. a/b/x.jpg with i=2 becomes
						// a/b/3_1000_1330.jpg; url is reused, so each page builds on the last one.
						url = url.substring(0, url.lastIndexOf("/") + 1)
								+ (i + 1) + "_1000_1330"
								+ url.substring(url.lastIndexOf("."));
					}
					URL donwloadUrl = new URL(url);
					HttpURLConnection http = (HttpURLConnection) donwloadUrl
							.openConnection();
					http.setRequestMethod("GET");
					// A first request to the built address; its response code decides whether the
					// retry loop below runs at all.
					int statu = http.getResponseCode();
					String requestSourceUrl = book.getSourceUrl().replace(
							"rp=1", "rp=" + (i + 1));
					HttpGet get = new HttpGet(requestSourceUrl);
					HttpClient client = new DefaultHttpClient();
					// Ask the source page for a fresh download address until one answers with 200
					while (statu != 200 && canContinueDown) {
						HttpResponse response = client.execute(get);
						response.getStatusLine().getStatusCode();
						String data = EntityUtils.toString(response.getEntity());
						String newUrl = "";
						int status = -1;
						// The reply must hold status 1 and a non-empty address under txt for text
						// or picURl for pictures; otherwise the loop waits one second and asks
						// again, with no cap on attempts.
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
							statu = http.getResponseCode();
						} else {
							statu = 404;
							sleep(1000);
						}
					}
					// The client is shut down once per page, after the retries end for either
					// reason.
					client.getConnectionManager().shutdown();
					if (statu != 200) {
						http.disconnect();
					}
					// A code other than 200 here means a pause ended the retries; nothing is
					// written and the page count stays, so this page is fetched again on resume.
					if (statu == 200 && canContinueDown) {
						InputStream inStream = http.getInputStream();
						// Length announced by the response, or -1 if none is sent; it is used only
						// to compare with an existing picture file.
						int size = http.getContentLength();
						File dir = new File(book.getFileDir());
						String fileDir = "";
						if (txtOrPic == 1) {
							fileDir = book.getFileDir() + "/" + (i + 1) + ".txt";
						} else if (txtOrPic == 2) {
							fileDir = book.getFileDir() + "/" + (i + 1)
									+ "_1000_1330"
									+ url.substring(url.lastIndexOf("."));
						}
						File file = new File(fileDir);
						// Three cases follow: the directory is missing, so it and the file are
						// created; the file is missing, so it is created; or the file exists,
						// where text is always rewritten and a picture is rewritten only when its
						// size differs.
						if (!dir.isDirectory()) {
							dir.mkdirs();
							file.createNewFile();
							if (txtOrPic == 1) {
								InputStreamReader isr = new InputStreamReader(
										inStream, "UTF-8");
								BufferedReader reader = new BufferedReader(isr);
								String line;
								StringBuffer sb = new StringBuffer();
								while ((line = reader.readLine()) != null) {
									sb.append(line);
								}
								reader.close();
								isr.close();
								inStream.close();
								// The body, read line by line with the line breaks dropped, is
								// JSON whose text is the string value inside txtMap; for
								// {"1":"abc"} the cut runs from after the first ":" to the last
								// "}, giving abc. If the cut fails, the whole txtMap text is
								// written; if txtMap is missing, the file is left empty.
								JSONObject jObject = new JSONObject(sb
										.toString());
								String content = "";
								try {
									content = jObject.getJSONObject("txtMap")
											.toString();
									content = content
											.substring(
													content.indexOf("\":\"") + 3,
													content.lastIndexOf("\"}"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								FileOutputStream fos = new FileOutputStream(
										file);
								fos.write(content.getBytes());
								fos .flush();
								fos.close();
							}
							if (txtOrPic == 2) {
								FileOutputStream fos = new FileOutputStream(
										file);
								try {
									int offset;
									// Copies the picture in 10 KB chunks; the finally block closes
									// the file, the stream and the connection even if a read
									// fails.
									byte[] buffer = new byte[1024 * 10];
									while ((offset = inStream
											.read(buffer, 0, buffer.length)) != -1) {
										fos.write(buffer, 0, offset);
									}
									fos.flush();
								} finally {
									fos.close();
									inStream.close();
									http.disconnect();
								}
							}
						} else if (!file.isFile()) {
							// Same steps as the branch above, for a directory that exists but
							// lacks this page's file.
							file.createNewFile();
							if (txtOrPic == 1) {
								InputStreamReader isr = new InputStreamReader(
										inStream, "UTF-8");
								BufferedReader reader = new BufferedReader(isr);
								String line;
								StringBuffer sb = new StringBuffer();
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
									content = jObject.getJSONObject("txtMap")
											.toString();
									content = content
											.substring(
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
									int offset;
									byte[] buffer = new byte[1024 * 10];
									while ((offset = inStream
											.read(buffer, 0, buffer.length)) != -1) {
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
								// An existing text file is deleted and written anew on every pass.
								file.delete();
								file.createNewFile();
								InputStreamReader isr = new InputStreamReader(
										inStream, "utf-8");
								BufferedReader reader = new BufferedReader(isr);
								String line;
								StringBuffer sb = new StringBuffer();
								while ((line = reader.readLine()) != null) {
									sb.append(line);
								}
								reader.close();
								isr.close();
								inStream.close();
								JSONObject json = new JSONObject(sb.toString());
								String content = "";
								try {
									content = json.getJSONObject("txtMap")
											.toString();
									content = content
											.substring(
													content.indexOf("\":\"") + 3,
													content.lastIndexOf("\"}"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								FileOutputStream fos = new FileOutputStream(file);
								fos.write(content.getBytes());
								fos.flush();
								fos.close();
							}
							if (txtOrPic == 2) {
								// Existing picture is only replaced when its size differs
								FileInputStream fis = new FileInputStream(file);
								// available() on a fresh file stream is taken as the stored size;
								// e.g. 52000 stored against 52000 announced keeps the file and
								// only closes the streams and the connection.
								int fileSize = fis.available();
								if (fileSize != size) {
									file.delete();
									file.createNewFile();
									FileOutputStream fos = new FileOutputStream(
											file);
									try {
										int offset;
										byte[] buffer = new byte[1024 * 10];
										while ((offset = inStream.read(buffer, 0,
												buffer.length)) != -1) {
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
									fis.close();
									inStream.close();
									http.disconnect();
								}
							}
						}
						// Saving i+1 after each page lets a later run resume right after the last
						// saved page.
						switch (txtOrPic) {
						case 1:
							db_txt.upCurrentPage(i + 1, book
									.getBookcode());
							break;
						case 2:
							db_pic.upCurrentPage(i + 1, book
									.getBookcode());
							break;
						default:
							break;
						}
						this.currentpage = i + 1;
					}
				} catch (Exception e) {
					Log.e("TAG", "异常");
					e.printStackTrace();
					// An error at index 0, which is file 1, fails the whole download: status
					// becomes 3, the record is deleted, and i is pushed past the total so the loop
					// ends.
					if (i == 0){
						this.status  = 3;
						switch (txtOrPic) {
						case 1:
							db_txt.deleteOne(book.getBookcode());
							break;
						case 2:
							db_pic.deleteOne(book.getBookcode());
							break;
						default:
							break;
						}
						i = book.getTotalpages() + 100;
					}else{
						// An error at a later page keeps the record with state 2 and clears the
						// flag, so the next pass of the loop takes the pause path and the run
						// ends.
						this.status = 2;
						this.canContinueDown = false;
						switch (txtOrPic) {
						case 1:
							db_txt.upDonwState(2, book.getBookcode());
							break;
						case 2:
							db_pic.upDonwState(2, book.getBookcode());
							break;
						default:
							break;
						}
					}
				}
			} else {
				// Pushing i past the total ends the loop after this pass.
				i = book.getTotalpages() + 100;
				this.status = 2;
				Log.e("TAG", "暂停");
				if(setFaile){
					this.status = 3;
					switch (txtOrPic) {
					case 1:
						db_txt.deleteOne(book.getBookcode());
						break;
					case 2:
						db_pic.deleteOne(book.getBookcode());
						break;
					default:
						break;
					}
				}
			}
		}
		// Complete wins over stopped. currentpage starts at the stored count and follows each page
		// saved in this run.
		if (!canContinueDown && this.status != 3) {
			this.status = 2;
		}
		// E.g. 12 pages with 12 saved gives status 0 even if a pause came after the last page; a
		// run whose stored count already equals the total skips the loop and ends here at once.
		if (this.currentpage == book.getTotalpages()) {
			this.status = 0;
		}
	}

}
