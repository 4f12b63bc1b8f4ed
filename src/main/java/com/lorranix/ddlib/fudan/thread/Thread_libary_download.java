/*
 * Runs one library book download as a supervising thread over up to two child download threads,
 * one for text pages and one for picture pages, and reports the book's state through broadcasts, a
 * notification and database rows. The constructor broadcasts a start event. run() then marks the
 * book as downloading, asks the server for any page count still unknown, builds and starts the
 * children, and calls upData() once a second. upData() reads the children's statuses, adds up
 * their pages as progress, and ends the loop through paused(), faile() or success(). pause() sets
 * a flag that run() and upData() both poll.
 */
package com.lorranix.ddlib.fudan.thread;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorranix.ddlib.fudan.common.Common_down;
import com.lorranix.ddlib.fudan.libary.Activity_libary;
import com.lorranix.ddlib.fudan.libary.bean.Bean_book;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_pic;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_txt;
import com.lorranix.ddlib.fudan.service.Service_download;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Thread_libary_download extends Thread {
	private Thread_libary_download_txtOrPic txtThread = null;
	private Thread_libary_download_txtOrPic picThread = null;
	private Bean_libary libary;
	private Context context;
	/**
	 * Ends the once-a-second loop at the end of run(). It is set before each final outcome in
	 * upData() and inside faile().
	 */
	private boolean finish = false;
	private boolean isPause = false;
	/**
	 * Ends the server query loop in run() once page counts are known and the children have been
	 * started.
	 */
	private boolean ok = false;
	/**
	 * picOk and txtOk record that the server answered for that part with status 0 or 1. With both
	 * parts saved, the constructor also presets them from page counts already known.
	 */
	private boolean picOk = false;
	private boolean txtOk = false;
	/**
	 * Set only when run() starts with no pause pending. upData() uses it to decide whether a pause
	 * made before any child existed still needs paused().
	 */
	private boolean runTag = false;
	private Common_down commondown;
	private DB_libary_more db_more;
	private DB_libary_txt db_txt;
	private DB_libary_pic db_pic;
	/**
	 * Action strings for the broadcasts this thread sends. Each broadcast carries the book bean as
	 * the "data" extra.
	 */
	public static final String DOWNLOAD_START = "com.lorranix.ddlib.fudan.thread.libary.start";
	public static final String DOWNLOAD_UP = "com.lorranix.ddlib.fudan.thread.libary.up";
	public static final String DOWNLOAD_PAUSE = "com.lorranix.ddlib.fudan.thread.libary.pause";
	public static final String DOWNLOAD_CANCLE = "com.lorranix.ddlib.fudan.thread.libary.cancle";
	public static final String DOWNLOAD_SUCCESS = "com.lorranix.ddlib.fudan.thread.libary.success";
	public static final String DOWNLOAD_FAILE = "com.lorranix.ddlib.fudan.thread.libary.faile";

	public boolean getRunTag() {
		return runTag;
	}

	public Thread_libary_download(Context context, Bean_libary libary) {
		super();
		this.context = context;
		this.libary = libary;
		commondown = new Common_down(context, Activity_libary.class);
		// Save status 0 means text only, 1 means pictures only and 2 means both. A child thread is
		// built here only when its page count is already known, and with both parts only when both
		// counts are. Otherwise run() asks the server first and builds the children there.
		if (libary.getBookSavestatus() == 0) {
			if (libary.getTxtBook().getTotalpages() != 0)
				txtThread = new Thread_libary_download_txtOrPic(
						libary.getTxtBook(), context, 1);
		} else if (libary.getBookSavestatus() == 1) {
			if (libary.getPicBook().getTotalpages() != 0)
				picThread = new Thread_libary_download_txtOrPic(
						libary.getPicBook(), context, 2);
		} else if (libary.getBookSavestatus() == 2) {
			txtOk = libary.getTxtBook().getTotalpages() != 0;
			picOk = libary.getPicBook().getTotalpages() != 0;
			if (txtOk && picOk) {
				txtThread = new Thread_libary_download_txtOrPic(
						libary.getTxtBook(), context, 1);
				picThread = new Thread_libary_download_txtOrPic(
						libary.getPicBook(), context, 2);
			}
		}
		db_more = new DB_libary_more(context);
		db_txt = new DB_libary_txt(context);
		db_pic = new DB_libary_pic(context);
		// The start broadcast is sent at construction, before run() and before start2() marks the
		// row as downloading.
		start1();
	}

	private void start1() {
		Intent it = new Intent(Thread_libary_download.DOWNLOAD_START);
		it.putExtra("data", libary);
		context.sendBroadcast(it);
	}

	public void start2() {
		// Sets the book to status 1 in the row and in the bean, posts a progress notification
		// keyed by the download date cast to int, then starts whichever children exist. While the
		// total length is still 0, the notification uses a maximum of 10000.
		db_more.upDownloadStatus(libary.getBookcode(), 1);
		libary.setStatus(1);
		commondown.dispatchNotifitication((int) libary.getDownDate(),
				libary.getBookName(), libary.getTotalLength() == 0 ? 10000
						: libary.getTotalLength(), libary.getCurrentlength());
		if (txtThread != null)
			txtThread.start();
		if (picThread != null)
			picThread.start();
	}

	public void upData() {
		// Called once per second from run(). A pending pause is first passed to the children. Then
		// each child status is mapped to an outcome: 1 publishes progress unless paused, 2 leads
		// to paused(), 3 to faile() and 0 to success().
		if (isPause) {
			if (txtThread != null)
				txtThread.pause();
			if (picThread != null)
				picThread.pause();
		}
		if (txtThread != null || picThread != null) {
			switch (libary.getBookSavestatus()) {
			case 0:
				if (txtThread.getStatus() == 1) {
					if (!isPause) {
						int currentpage = 0;
						// Progress is the children's current pages added together and stored as
						// the current length. For example, 30 text pages plus 45 picture pages
						// gives 75 of a total of 200.
						currentpage += txtThread.getCurrentpage();
						db_more.upCurrentPage(libary.getId(), currentpage);
						libary.setCurrentlength(currentpage);
						commondown.upProgress((int) libary.getDownDate(),
								libary.getCurrentlength(),
								libary.getTotalLength());
						Intent it = new Intent(Thread_libary_download.DOWNLOAD_UP);
						it.putExtra("data", libary);
						context.sendBroadcast(it);
					}
				} else if (txtThread.getStatus() == 2) {// 暂停
					finish = true;
					paused();
				} else if (txtThread.getStatus() == 3) {
					finish = true;
					faile();
				} else if (txtThread.getStatus() == 0) {
					finish = true;
					success();
				}
				break;
			case 1:
				if (picThread.getStatus() == 1) {
					if (!isPause) {
						int currentpage = 0;
						currentpage += picThread.getCurrentpage();
						db_more.upCurrentPage(libary.getId(), currentpage);
						libary.setCurrentlength(currentpage);
						commondown.upProgress((int) libary.getDownDate(),
								libary.getCurrentlength(),
								libary.getTotalLength());
						Intent it = new Intent(Thread_libary_download.DOWNLOAD_UP);
						it.putExtra("data", libary);
						context.sendBroadcast(it);
					}
				} else if (picThread.getStatus() == 2) {// 暂停
					finish = true;
					paused();
				} else if (picThread.getStatus() == 3) {
					finish = true;
					faile();
				} else if (picThread.getStatus() == 0) {
					finish = true;
					success();
				}
				break;
			case 2:
				// With both parts, a failure or pause in one child is pushed to the other. The
				// book settles on a later tick, once both children report the same state, and
				// success needs both at 0.
				if (txtThread.getStatus() == 3 && picThread.getStatus() == 3) {
					finish = true;
					faile();
				} else if (txtThread.getStatus() == 3
						|| picThread.getStatus() == 3) {// 失败
					txtThread.faile();
					picThread.faile();
				} else if (txtThread.getStatus() == 2
						&& picThread.getStatus() == 2) {// 暂停
					finish = true;
					paused();
				} else if (txtThread.getStatus() == 2
						|| picThread.getStatus() == 2) {// 暂停
					txtThread.pause();
					picThread.pause();
				} else if (txtThread.getStatus() == 1
						|| picThread.getStatus() == 1) {// 下载中
					if (!isPause) {
						int currentpage = 0;
						currentpage += txtThread.getCurrentpage();
						currentpage += picThread.getCurrentpage();
						db_more.upCurrentPage(libary.getId(), currentpage);
						libary.setCurrentlength(currentpage);
						commondown.upProgress((int) libary.getDownDate(),
								libary.getCurrentlength(),
								libary.getTotalLength());
						Intent it = new Intent(Thread_libary_download.DOWNLOAD_UP);
						it.putExtra("data", libary);
						context.sendBroadcast(it);
					}
				} else if (txtThread.getStatus() == 0
						&& picThread.getStatus() == 0) {// 下载成功
					finish = true;
					success();
				}
				break;
			}
		} else if (isPause) {
			finish = true;
			if (runTag)
				paused();
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		// When no child exists, only the flag is set. The query loop in run() sees it and stops.
		if (txtThread == null && picThread == null) {
			isPause = true;
		} else {
			isPause = true;
			switch (libary.getBookSavestatus()) {
			case 0:
				txtThread.pause();
				break;
			case 1:
				picThread.pause();
				break;
			case 2:
				txtThread.pause();
				picThread.pause();
				break;
			}
		}
	}

	private void paused() {
		// Records status 2 in the row found by id, removes the notification, takes the book code
		// out of the service's task list and broadcasts the pause.
		db_more.upDownloadStatus(libary.getId(), 2);
		Log.e("thread_libary_download", "-------暂停----------");
		commondown.cancleNotify((int) libary.getDownDate());
		Service_download.tastlist.remove(libary.getBookcode());
		libary.setStatus(2);
		Intent it = new Intent(Thread_libary_download.DOWNLOAD_PAUSE);
		it.putExtra("data", libary);
		context.sendBroadcast(it);
	}

	public void cancle() {

	}

	public void success() {
		// Replaces the progress notification with a success one and records status 0. Unlike
		// paused() and faile(), it leaves the service's task list as it is.
		commondown.dispatchSuccessNotifitication((int) libary.getDownDate());
		db_more.upDownloadStatus(libary.getId(), 0);
		libary.setStatus(0);
		Intent it = new Intent(Thread_libary_download.DOWNLOAD_SUCCESS);
		it.putExtra("data", libary);
		context.sendBroadcast(it);
	}

	public void faile() {
		// Called from run() before any child exists and from upData(). Setting finish here stops
		// the polling loop in both cases.
		finish = true;
		commondown.cancleNotify((int) libary.getDownDate());
		Service_download.tastlist.remove(libary.getBookcode());
		db_more.upDownloadStatus(libary.getBookcode(), -1);
		libary.setStatus(-1);
		Intent it = new Intent(Thread_libary_download.DOWNLOAD_FAILE);
		it.putExtra("data", libary);
		context.sendBroadcast(it);
	}

	@Override
	public void run() {
		// If a pause is requested before the thread runs, start and the queries are skipped and
		// control drops to the polling loop, where upData() ends it.
		if (!isPause) {
			runTag = true;
			start2();// 开始
			// 检测网络请求
			if (txtThread == null && picThread == null) {
				// Queries repeat every second until both parts are settled or a pause arrives. A
				// part is asked about only while its page count is 0 and no answer has been
				// accepted for it.
				while (!ok && !isPause) {
					try {
						JSONObject jObject;
						if (libary.getTxtBook() != null
								&& libary.getTxtBook().getTotalpages() == 0
								&& !isPause && !txtOk) {
							HttpGet get = new HttpGet(libary.getTxtBook()
									.getRequestUrl());
							DefaultHttpClient dc = new DefaultHttpClient();
							HttpResponse resp = dc.execute(get);
							if (resp.getStatusLine().getStatusCode() == 200
									&& !isPause) {
								String str = EntityUtils.toString(resp
										.getEntity());
								jObject = new JSONObject(str);
								// Status 0 removes the text part from the database and the bean
								// and records pictures only. Status 1 stores totalPage. Status 2
								// leaves txtOk false, so the next pass asks again.
								switch (jObject.getInt("status")) {
								case 0:// 请求成功不存在文本
									txtOk = true;
									db_txt.deleteBookById(libary.getTxtBook()
											.getId());
									db_more.upLoaclSave(1,
											libary.getBookcode());
									libary.setTxtBook(null);
									break;
								case 1:// 请求成功存在文本
									txtOk = true;
									int totalPage = jObject.getInt("totalPage");
									db_txt.upTotalPage(libary.getTxtBook()
											.getId(), totalPage);
									libary.getTxtBook().setTotalpages(totalPage);
									break;
								case 2:// 服务器繁忙
									txtOk = false;
									break;
								}
							}
							// The client is shut down whether or not its reply was used.
							dc.getConnectionManager().shutdown();
						}
						if (libary.getPicBook() != null
								&& libary.getPicBook().getTotalpages() == 0
								&& !isPause && !picOk) {
							HttpGet get = new HttpGet(libary.getPicBook()
									.getRequestUrl());
							DefaultHttpClient dc = new DefaultHttpClient();
							HttpResponse resp = dc.execute(get);

							if (resp.getStatusLine().getStatusCode() == 200
									&& !isPause) {
								String str = EntityUtils.toString(resp
										.getEntity());
								jObject = new JSONObject(str);
								switch (jObject.getInt("status")) {
								case 0:// 请求成功不存在图片
									picOk = true;
									db_pic.deleteBookById(libary.getPicBook()
											.getId());
									// With no pictures on the server, the saved part becomes text
									// only.
									db_more.upLoaclSave(0, libary.getBookcode());
									libary.setPicBook(null);
									break;
								case 1:// 请求成功，存在图片
									picOk = true;
									int totalPage = jObject.getInt("totalPage");
									// A picture reply also carries a download URL under "picURl".
									// It is stored in the database and in the bean together with
									// the page count.
									String picDownLoadUrl = jObject
											.getString("picURl");
									db_pic.upTotalPage(libary.getPicBook()
											.getId(), totalPage);
									db_pic.upDonwUrl(libary.getPicBook().getId(),
											picDownLoadUrl);
									libary.getPicBook().setTotalpages(totalPage);
									libary.getPicBook()
											.setDownurl(picDownLoadUrl);
									break;
								case 2:// 服务器繁忙
									picOk = false;
									break;
								}
							}
							dc.getConnectionManager().shutdown();
						}
						// Only once each held part has answered are the children started and the save
						// status and total recomputed. For example, 120 text pages plus 80 picture
						// pages gives a total length of 200.
						if ((picOk || libary.getPicBook() == null) && (txtOk || libary.getTxtBook() == null)) {
							int totalPages = 0;
							Bean_book txtbook = libary.getTxtBook();
							Bean_book picbook = libary.getPicBook();
							if (txtbook != null) {
								totalPages += txtbook.getTotalpages();
								txtThread = new Thread_libary_download_txtOrPic(
										txtbook, context, 1);
								txtThread.start();
							}
							if (picbook != null) {
								totalPages += picbook.getTotalpages();
								picThread = new Thread_libary_download_txtOrPic(
										picbook, context, 2);
								picThread.start();
							}
							// If the server reported neither part, the book fails. Otherwise the
							// save status is set again from the parts that remain.
							if (picbook == null && txtbook == null) {
								faile();
							} else if (picbook != null && txtbook != null) {
								db_more.upLoaclSave(2, libary.getBookcode());
								libary.setBookSavestatus(2);
							} else if (picbook != null) {
								db_more.upLoaclSave(1, libary.getBookcode());
								libary.setBookSavestatus(1);
							} else if (txtbook != null) {
								db_more.upLoaclSave(0, libary.getBookcode());
								libary.setBookSavestatus(0);
							}
							db_more.upTotalPage(libary.getBookcode(),
									totalPages);
							libary.setTotalLength(totalPages);
							ok = true;
						} else {
							// 线程睡眠
							sleep(1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any network, HTTP or JSON error fails the whole download and leaves the
						// query loop. faile() has already set finish, so the polling loop below
						// does not run.
						faile();
						break;
					}
				}
			}
		}
		// Reached on every path through run(), including a pause made before start. It stops only
		// when finish is set.
		while (!finish) {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt is only logged, and the loop goes on to the next upData().
				e.printStackTrace();
			}
			upData();
		}
	}

}
