/*
 * Runs one periodical download task that drives up to two Thread_periodical_info_pictxt workers:
 * type 1 for text and type 2 for pictures, chosen by save status 0 (text), 1 (pictures) or 2
 * (both). The constructor builds workers whose page counts are already known and broadcasts
 * DOWNLOAD_START. run() marks the task as downloading and starts those workers; if none exists, it
 * first queries each part's source URL until the server settles its page count and then builds
 * them. After that, run() calls upData() every second, which adds the workers' pages into the
 * database, notification and DOWNLOAD_UP broadcast and maps worker states to paused(), faile() or
 * success(). pause() may be called from another thread and takes effect through the volatile
 * isPause flag.
 */
package com.lorranix.ddlib.fudan.periodical.thread;

import android.content.Context;
import android.content.Intent;

import com.lorranix.ddlib.fudan.common.Common_down;
import com.lorranix.ddlib.fudan.periodical.Activity_periodical;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info_pictxt;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info_pic;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info_txt;
import com.lorranix.ddlib.fudan.service.Service_download;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 期刊文本图片总下载线程
 */
public class Thread_periodical_info_down extends Thread {
	// 开始下载监听
	public static final String DOWNLOAD_START = "com.lorranix.ddlib.fudan.thread.libary.start.Thread_periodical_info_down";
	// 更新进度监听
	public static final String DOWNLOAD_UP = "com.lorranix.ddlib.fudan.thread.libary.up.Thread_periodical_info_down";
	// 暂停下载监听
	public static final String DOWNLOAD_PAUSE = "com.lorranix.ddlib.fudan.thread.libary.pause.Thread_periodical_info_down";
	// 取消下载监听
	public static final String DOWNLOAD_CANCLE = "com.lorranix.ddlib.fudan.thread.libary.cancle.Thread_periodical_info_down";
	// 下载失败
	public static final String DOWNLOAD_FAILE = "com.lorranix.ddlib.fudan.thread.libary.faile.Thread_periodical_info_down";
	// 下载成功
	public static final String DOWNLOAD_SUCCESS = "com.lorranix.ddlib.fudan.thread.libary.success.Thread_periodical_info_down";
	// 文本下载线程
	private Thread_periodical_info_pictxt txtThread = null;
	// 图片下载线程
	private Thread_periodical_info_pictxt picThread = null;
	// 期刊总书籍实体
	private Bean_periodical_info info;
	// 上下文
	private Context context;
	// 数据库期刊信息操作类
	private DB_periodical_info db_info;
	// 数据库图片信息操作类
	private DB_periodical_info_pic db_pic;
	// 数据库文本信息操作类
	private DB_periodical_info_txt db_txt;
	// 是否完成更新
	private boolean finish = false;
	// 是否暂停
	private volatile boolean isPause = false;
	// 收费检查是否完成
	private boolean ok = false;
	// 文本是否收费成功
	private boolean txtOk = false;
	// 图片是否收费成功
	private boolean picOk = false;
	// 启动标识
	private boolean runTag = false;
	// 下载公共类
	private Common_down commondown;

	/**
	 * A part with totalpages 0 still needs the charge check in run(), so its worker stays null. A
	 * save status other than 0, 1 or 2 leaves both workers null.
	 */
	public Thread_periodical_info_down(Context context, Bean_periodical_info info) {
		this.context = context;
		this.info = info;
		// 初始化下载通知
		commondown = new Common_down(context, Activity_periodical.class);
		// Example: save status 0 with a 12-page text part builds only a type-1 worker; with 0
		// pages no worker is built and run() looks the count up.
		if (info.getBookSavestatus() == 0) {
			if (info.getTxt().getTotalpages() != 0) {
				txtThread = new Thread_periodical_info_pictxt(info.getTxt(),
						context, 1);
			}
		} else if (info.getBookSavestatus() == 1) {
			if (info.getPic().getTotalpages() != 0) {
				picThread = new Thread_periodical_info_pictxt(info.getPic(),
						context, 2);
			}
		} else if (info.getBookSavestatus() == 2) {
			// A part whose page count is known needs no lookup; both sub threads are built only
			// when both counts are known, otherwise run() resolves the missing one first.
			txtOk = info.getTxt().getTotalpages() != 0;
			picOk = info.getPic().getTotalpages() != 0;
			if (txtOk && picOk) {
				txtThread = new Thread_periodical_info_pictxt(info.getTxt(),
						context, 1);
				picThread = new Thread_periodical_info_pictxt(info.getPic(),
						context, 2);
			}
		}
		db_info = new DB_periodical_info(context);
		db_pic = new DB_periodical_info_pic(context);
		db_txt = new DB_periodical_info_txt(context);
		// The start broadcast is sent from the constructor, before the thread is started, and
		// carries the bean as it is now.
		start1();
	}

	public void start1() {
		// 发送广播，告诉该线程已经开始下载
		Intent intent = new Intent(DOWNLOAD_START);
		intent.putExtra("data", info);
		context.sendBroadcast(intent);
	}

	/**
	 * Marks the task as downloading (1) in the database and the bean, then opens the progress
	 * notification keyed by the download date cast to int. While totalpages is still 0 the
	 * notification gets 10000 as its maximum. run() calls this once, before any lookup.
	 */
	public void start2() {
		// 更改数据库状态为正在下载（1）
		db_info.upDonwState(1, info.getBookcode());
		info.setStatus(1);
		// 下载进度通知
		commondown.dispatchNotifitication((int) info.getDownDate(),
				info.getBookName(), info.getTotalpages() == 0 ? 10000 : info
						.getTotalpages(), 0);
		// When a count was unknown, no worker exists here; run() creates and starts the workers
		// after the lookup.
		if (txtThread != null) {
			txtThread.start();
		}
		if (picThread != null) {
			picThread.start();
		}
	}

	/**
	 * True once run() has begun without a pending pause; stays false for a task paused before it
	 * ran.
	 */
	public boolean getRunTag() {
		return runTag;
	}

	/**
	 * 检测子线程的状态，并作出相应的反应，改变数据库状态并且通过广播通知
	 */
	public void upData() {
		// While a pause is pending, the workers are asked to pause on every poll until they report
		// it.
		if (isPause) {
			if (txtThread != null) {
				txtThread.pause();
			}
			if (picThread != null) {
				picThread.pause();
			}
		}
		if (txtThread != null || picThread != null) {
			// Rebuilt from zero on each poll out of the workers' current pages, so the stored
			// value is absolute, not an increment.
			int totalPage = 0;
			switch (info.getBookSavestatus()) {
			// 文本
			case 0:
				// Worker status 1 reports progress; 2 leads to paused(), 3 to faile() and 0 to
				// success(), and each of these sets finish so run() stops polling.
				if (txtThread.getStatus() == 1) {
					if (!isPause) {
						totalPage += txtThread.getCurrentpage();
						db_info.upCurrentPage(totalPage, info.getBookcode());
						info.setCurrentpage(totalPage);
						commondown.upProgress((int) info.getDownDate(),
								info.getCurrentpage(), info.getTotalpages());
						Intent intent = new Intent(DOWNLOAD_UP);
						intent.putExtra("data", info);
						context.sendBroadcast(intent);
					}
				} else if (txtThread.getStatus() == 2) {
					finish = true;
					this.paused();
				} else if (txtThread.getStatus() == 3) {
					finish = true;
					this.faile();
				} else if (txtThread.getStatus() == 0) {
					finish = true;
					this.success();
				}
				break;
			// 图片
			case 1:
				if (picThread.getStatus() == 1) {
					if (!isPause) {
						totalPage += picThread.getCurrentpage();
						db_info.upCurrentPage(totalPage, info.getBookcode());
						info.setCurrentpage(totalPage);
						commondown.upProgress((int) info.getDownDate(),
								info.getCurrentpage(), info.getTotalpages());
						Intent intent = new Intent(DOWNLOAD_UP);
						intent.putExtra("data", info);
						context.sendBroadcast(intent);
					}
				} else if (picThread.getStatus() == 2) {
					finish = true;
					this.paused();
				} else if (picThread.getStatus() == 3) {
					finish = true;
					this.faile();
				} else if (picThread.getStatus() == 0) {
					finish = true;
					this.success();
				}
				break;
			// 两者都需要下载
			case 2:
				// Example: the text worker at page 5 and the picture worker at page 3 give 8,
				// stored against the total that run() set to the sum of both parts. Progress is
				// reported while either worker still has status 1.
				if (txtThread.getStatus() == 1 || picThread.getStatus() == 1) {
					if (!isPause) {
						totalPage += txtThread.getCurrentpage();
						totalPage += picThread.getCurrentpage();
						db_info.upCurrentPage(totalPage, info.getBookcode());
						info.setCurrentpage(totalPage);
						commondown.upProgress((int) info.getDownDate(),
								info.getCurrentpage(), info.getTotalpages());
						Intent intent = new Intent(DOWNLOAD_UP);
						intent.putExtra("data", info);
						context.sendBroadcast(intent);
					}
				} else if (txtThread.getStatus() == 2
						&& picThread.getStatus() == 2) {
					finish = true;
					this.paused();
				} else if (txtThread.getStatus() == 2
						|| picThread.getStatus() == 2) {
					// Once one worker has paused, the other is asked to pause too, so the task
					// ends only through the both-paused branch above.
					txtThread.pause();
					picThread.pause();
				} else if (txtThread.getStatus() == 3
						&& picThread.getStatus() == 3) {
					finish = true;
					this.faile();
				} else if (txtThread.getStatus() == 3
						|| picThread.getStatus() == 3) {
					// One failed worker is followed by calling faile() on both; the task itself
					// ends only through the both-failed branch.
					txtThread.faile();
					picThread.faile();
				} else if (txtThread.getStatus() == 0
						&& picThread.getStatus() == 0) {
					// Success needs both workers at 0; one finished worker beside a running one
					// keeps the progress branch active.
					finish = true;
					this.success();
				}
				break;
			default:
				break;
			}
		} else if (isPause) {
			// With no worker yet, because the lookup was still pending, a pause ends the task here
			// since there is nothing to wait for.
			finish = true;
			this.paused();
		}
	}

	/**
	 * 暂停下载线程
	 */
	public void pause() {
		// Only sets the flag and forwards the request; the paused state is stored later by
		// upData(), once the workers confirm it or at once if none exist.
		if (txtThread == null && picThread == null) {
			isPause = true;
		} else {
			isPause = true;
			switch (info.getBookSavestatus()) {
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
			default:
				break;
			}
		}
	}

	/**
	 * 暂停成功
	 */
	private void paused() {
		// 改变下载状态为暂停成功(2)
		db_info.upDonwState(2, info.getBookcode());
		// Cancels the notification, drops the task from Service_download.tastlist by bookcode and
		// broadcasts DOWNLOAD_PAUSE with status 2.
		commondown.cancleNotify((int) info.getDownDate());
		// 清除下载列表当中的此任务
		Service_download.tastlist.remove(info.getBookcode());
		// 改变下载状态为暂停成功(2)
		info.setStatus(2);
		// 发送广播，告诉该线程已经暂停成功
		Intent intent = new Intent(DOWNLOAD_PAUSE);
		intent.putExtra("data", info);
		context.sendBroadcast(intent);
	}

	/**
	 * 取消下载线程
	 */
	public void cancle() {
	}

	/**
	 * 下载成功
	 */
	public void success() {
		// Unlike paused() and faile(), this keeps the task in Service_download.tastlist and does
		// not set finish; upData() sets finish before calling it.
		commondown.dispatchSuccessNotifitication((int) info.getDownDate());
		// 改变下载状态为下载成功(0)
		db_info.upDonwState(0, info.getBookcode());
		info.setStatus(0);
		// 发送广播，告诉该线程已经下载成功
		Intent intent = new Intent(DOWNLOAD_SUCCESS);
		intent.putExtra("data", info);
		context.sendBroadcast(intent);
	}

	/**
	 * 下载失败
	 */
	public void faile() {
		// Sets finish itself because run() also calls it directly, outside upData(), when the
		// lookup leaves no part to download.
		finish = true;
		commondown.cancleNotify((int) info.getDownDate());
		// 清除下载列表当中的此任务
		Service_download.tastlist.remove(info.getBookcode());
		// 改变数据库状态为下载失败(-1)
		db_info.upDonwState(-1, info.getBookcode());
		info.setStatus(-1);
		// 发送广播，告诉该线程已经下载失败
		Intent intent = new Intent(DOWNLOAD_FAILE);
		intent.putExtra("data", info);
		context.sendBroadcast(intent);
	}

	@Override
	public void run() {
		// A pause requested before the thread runs skips this whole body, and since runTag stays
		// false the polling loop is skipped too.
		if (!isPause) {
			runTag = true;
			// 调用子线程，并更改子线程的状态
			this.start2();
			// Without workers, each pass runs the charge check for every part whose count is still
			// 0 and not yet confirmed. It sleeps one second between passes while either part is
			// unresolved.
			if (txtThread == null && picThread == null) {
				while (!ok && !isPause) {
					try {
						int status = 0;
						JSONObject jObject;
						String data;
						// 文本收费
						if (info.getTxt() != null
								&& info.getTxt().getTotalpages() == 0
								&& !isPause && !txtOk) {
							HttpGet txtGet = new HttpGet(info.getTxt()
									.getSourceUrl());
							HttpClient txtClient = new DefaultHttpClient();
							HttpResponse txtResponse = txtClient
									.execute(txtGet);
							// The body is parsed only for HTTP 200; any other reply leaves txtOk
							// false, so the next pass retries.
							if (txtResponse.getStatusLine().getStatusCode() == 200
									&& !isPause) {
								data = EntityUtils.toString(txtResponse
										.getEntity());
								jObject = new JSONObject(data);
								status = jObject.getInt("status");
								// Server status 0 drops the text part: its row is deleted, the
								// save status becomes 1 and info.getTxt() turns null. Status 1
								// supplies the text page count, and 2 leaves the part for another
								// attempt.
								switch (status) {
								case 0:
									txtOk = true;
									db_txt.deleteOne(info.getTxt()
											.getBookcode());
									db_info.upLoaclSave(1, info.getBookcode());
									info.setTxt(null);
									break;
								case 1:
									txtOk = true;
									int totalPage_txt = jObject
											.getInt("totalPage");
									db_txt.upTotalPage(info.getTxt()
											.getBookcode(), totalPage_txt);
									info.getTxt().setTotalpages(totalPage_txt);
									break;
								case 2:
									txtOk = false;
									break;
								default:
									break;
								}
							}
							// Shut down after every attempt, including non-200 replies; an
							// exception from execute or the JSON parsing skips this and is caught
							// at the end of the loop.
							txtClient.getConnectionManager().shutdown();
						}
						// 图片收费
						if (info.getPic() != null
								&& info.getPic().getTotalpages() == 0
								&& !isPause && !picOk) {
							HttpGet picGet = new HttpGet(info.getPic()
									.getSourceUrl());
							HttpClient picClient = new DefaultHttpClient();
							HttpResponse picResponse = picClient.execute(picGet);
							if (picResponse.getStatusLine().getStatusCode() == 200
									&& !isPause) {
								data = EntityUtils.toString(picResponse
										.getEntity());
								jObject = new JSONObject(data);
								status = jObject.getInt("status");
								// Handled like the text part, but status 1 also brings the archive
								// download URL under picURl, which is saved to the row and the
								// bean.
								switch (status) {
								case 0:
									picOk = true;
									db_pic.deleteOne(info.getPic().getBookcode());
									db_info.upLoaclSave(0, info.getBookcode());
									info.setPic(null);
									break;
								case 1:
									picOk = true;
									int totalPage_pic = jObject
											.getInt("totalPage");
									String picDownLoadUrl = jObject
											.getString("picURl");
									db_pic.upTotalPage(info.getPic().getBookcode(),
											totalPage_pic);
									db_pic.upDonwUrl(info.getPic().getBookcode(),
											picDownLoadUrl);
									info.getPic().setTotalpages(totalPage_pic);
									info.getPic().setDonwUrl(picDownLoadUrl);
									break;
								case 2:
									picOk = false;
									break;
								default:
									break;
								}
							}
							picClient.getConnectionManager().shutdown();
						}
						// 文本与图片都准备好了
						if ((picOk || info.getPic() == null) && (txtOk || info.getTxt() == null)) {
							// 构造子线程bean
							Bean_periodical_info_pictxt txtbook = info.getTxt();
							Bean_periodical_info_pictxt picbook = info.getPic();
							// 文本+图片的总页数
							int totalPages = 0;
							// 如果需要下载文本
							if (txtbook != null) {
								// Example: a 20-page text part and a 15-page picture part give a
								// task total of 35, save status 2, and both workers started.
								totalPages += txtbook.getTotalpages();
								txtThread = new Thread_periodical_info_pictxt(
										txtbook, context, 1);
								txtThread.start();
							}
							// 如果需要下载图片
							if (picbook != null) {
								totalPages += picbook.getTotalpages();
								picThread = new Thread_periodical_info_pictxt(
										picbook, context, 2);
								picThread.start();
							}
							// 改变保存状态
							if (picbook == null && txtbook == null) {
								// When both parts were dropped by the server, nothing is left to
								// download, so the task fails; the total is still written as 0 and
								// ok ends the loop.
								this.faile();
							} else if (picbook != null && txtbook != null) {
								// 改变数据库状态为图文下载
								db_info.upLoaclSave(2, info.getBookcode());
								info.setBookSavestatus(2);
							} else if (picbook != null) {
								// 改变数据库状态为图片下载
								db_info.upLoaclSave(1, info.getBookcode());
								info.setBookSavestatus(1);
							} else if (txtbook != null) {
								// 改变数据库状态为文本下载
								db_info.upLoaclSave(0, info.getBookcode());
								info.setBookSavestatus(0);
							}
							// 总页数
							db_info.upTotalPage(info.getBookcode(), totalPages);
							info.setTotalpages(totalPages);
							// Ends the lookup loop; the workers built above are then watched by
							// the polling loop below.
							ok = true;
						} else {
							sleep(1 * 1000);
						}
					} catch (Exception e) {
						// Any exception, such as a network error or a missing JSON key, is printed
						// and the next pass starts at once, because the sleep is only in the else
						// branch.
						e.printStackTrace();
					}
				}
			}
		}
		// Polls the sub threads once a second and ends only after a final state has set finish; a
		// task paused before it ran has nothing to poll.
		while (!finish && runTag) {
			try {
				sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Runs after each one-second sleep, so the stored progress trails the workers by at
			// most about a second.
			this.upData();
		}
	}
}
