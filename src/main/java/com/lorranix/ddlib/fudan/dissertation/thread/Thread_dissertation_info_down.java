/*
 * Runs one dissertation download as a Runnable that drives up to two page workers, type 1 for the
 * text part and type 2 for the picture part, picked by the book's save status: 0 text, 1 picture,
 * 2 both. Constructing it broadcasts DOWNLOAD_START; run then marks the book running and, if a
 * needed page count is still zero, polls that part's source URL once a second until the server
 * gives a total or drops the part, and only then builds the workers. After that run calls upData
 * every second, which sums the workers' pages into the book row, the notification and a
 * DOWNLOAD_UP broadcast, and turns worker states into the pause, fail or success path that sets
 * finish. A pause requested before any worker exists only raises a flag that both loops watch.
 */
package com.lorranix.ddlib.fudan.dissertation.thread;

import android.content.Context;
import android.content.Intent;

import com.lorranix.ddlib.fudan.common.Common_down;
import com.lorranix.ddlib.fudan.dissertation.Activity_dissertation;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info_pictxt;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info_pic;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info_txt;
import com.lorranix.ddlib.fudan.service.Service_download;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Thread_dissertation_info_down implements Runnable {
	private Context context;
	/**
	 * Stay null until the matching part's page count is known; run and upData branch on whether
	 * either exists.
	 */
	private Thread_dissertation_info_pictxt txtThread = null, picThread = null;
	private DB_dissertation_info db_info;
	private DB_dissertation_info_pic db_pic;
	private DB_dissertation_info_txt db_txt;
	private Bean_dissertation_info info;
	/**
	 * volatile so writes made on other threads reach the loops in run. finish ends the update
	 * loop, ok ends the lookup loop, and txtOk and picOk mark a part whose lookup is settled, by a
	 * page count or by dropping the part.
	 */
	private volatile boolean finish = false, isPause = false, ok = false, txtOk = false, picOk = false;
	private Common_down commondown;
	/**
	 * Every broadcast carries the current bean in the extra named data.
	 */
	public final static String DOWNLOAD_START = "com.lorranix.ddlib.fudan.thread.libary.start.Thread_dissertation_info_down";
	public final static String DOWNLOAD_CANCLE = "com.lorranix.ddlib.fudan.thread.libary.cancle.Thread_dissertation_info_down";
	public final static String DOWNLOAD_PAUSE = "com.lorranix.ddlib.fudan.thread.libary.pause.Thread_dissertation_info_down";
	public final static String DOWNLOAD_SUCCESS = "com.lorranix.ddlib.fudan.thread.libary.success.Thread_dissertation_info_down";
	public final static String DOWNLOAD_UP = "com.lorranix.ddlib.fudan.thread.libary.up.Thread_dissertation_info_down";
	public final static String DOWNLOAD_FAILE = "com.lorranix.ddlib.fudan.thread.libary.faile.Thread_dissertation_info_down";

	/**
	 * Becomes true only once run passes its initial pause check.
	 */
	private boolean runTag = false;

	public boolean getRunTag() {
		return runTag;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param book
	 */
	public Thread_dissertation_info_down(Context context, Bean_dissertation_info book) {
		// For save status 0 or 1, a zero page count leaves the worker null so run looks the total
		// up first.
		this.context = context;
		this.info = book;
		commondown = new Common_down(context, Activity_dissertation.class);
		//文字
		if (book.getBookSavestatus() == 0) {
			if (book.getTxt().getTotalpages() != 0) {
				txtThread = new Thread_dissertation_info_pictxt(book.getTxt(), context, 1);
			}
		}
		//图片
		else if (book.getBookSavestatus() == 1) {
			if (book.getPic().getTotalpages() != 0) {
				picThread = new Thread_dissertation_info_pictxt(book.getPic(), context, 2);
			}
		}
		//文字图片
		else if (book.getBookSavestatus() == 2) {
			// A part whose page count is known needs no lookup; both workers are built only when
			// both counts are known, otherwise run() resolves the missing one first.
			txtOk = book.getTxt().getTotalpages() != 0;
			picOk = book.getPic().getTotalpages() != 0;
			if (txtOk && picOk) {
				txtThread = new Thread_dissertation_info_pictxt(book.getTxt(), context, 1);
				picThread = new Thread_dissertation_info_pictxt(book.getPic(), context, 2);
			}
		}
		db_info = new DB_dissertation_info(context);
		db_pic = new DB_dissertation_info_pic(context);
		db_txt = new DB_dissertation_info_txt(context);
		// Announces the task at once, before run is scheduled.
		start1();
	}

	public void start1() {
		Intent intent = new Intent(DOWNLOAD_START);
		intent.putExtra("data", info);
		context.sendBroadcast(intent);
	}

	/**
	 * 开始下载
	 */
	public void start2() {
		db_info.upDonwState(1, info.getBookcode());
		info.setStatus(1);
		// The notification ID is the download date cast to int; while the total is still 0, 10000
		// is passed as the maximum instead.
		commondown.dispatchNotifitication((int) info.getDownDate(), info.getBookName(),
		        (info.getTotalpages() == 0) ? 10000 : info.getTotalpages(), 0);
		// Only workers built in the constructor start here; run starts the ones it builds after
		// the lookup.
		if (txtThread != null) {
			txtThread.start();
		}
		if (picThread != null) {
			picThread.start();
		}
	}

	/**
	 * 更新状态信息 status
	 */
	public void upData() {
		// isPause is set only while no worker exists, but run may still build workers after that;
		// pausing them here carries out the request.
		if (isPause) {
			if (txtThread != null) {
				txtThread.pause();
			}
			if (picThread != null) {
				picThread.pause();
			}
		}
		if (txtThread != null || picThread != null) {
			// A worker status of 1 means still going and the summed page is stored only if no
			// pause is pending; 2 leads to paused(), 3 to faile(), 0 to success(), and each of
			// these sets finish so run's loop stops after this tick.
			switch (info.getBookSavestatus()) {
			case 0:// 文字
			{
				if (txtThread.getStatus() == 1) {
					if (!isPause) {
						int currentpage = 0;
						currentpage += txtThread.getCurrentpage();
						db_info.upCurrentPage(currentpage, info.getBookcode());
						info.setCurrentpage(currentpage);
						// 更新
						commondown.upProgress((int) info.getDownDate(), info.getCurrentpage(),
						        info.getTotalpages());
						Intent intent = new Intent(DOWNLOAD_UP);
						intent.putExtra("data", info);
						context.sendBroadcast(intent);
					}
				} else if (txtThread.getStatus() == 2) {
					finish = true;
					paused();
					// 调整到停止一栏
				} else if (txtThread.getStatus() == 3) {
					finish = true;
					faile();
					// 调整到失败一栏
				} else if (txtThread.getStatus() == 0) {
					finish = true;
					success();
					// 成功
				}
			}
				break;
			case 1:// 图片
			{
				if (picThread.getStatus() == 1) {
					if (!isPause) {
						int currentpage = 0;
						currentpage += picThread.getCurrentpage();
						db_info.upCurrentPage(currentpage, info.getBookcode());
						info.setCurrentpage(currentpage);
						// 更新
						commondown.upProgress((int) info.getDownDate(), info.getCurrentpage(),
						        info.getTotalpages());
						Intent intent = new Intent(DOWNLOAD_UP);
						intent.putExtra("data", info);
						context.sendBroadcast(intent);
					}
				} else if (picThread.getStatus() == 2) {
					finish = true;
					paused();
					// 调整到停止一栏
				} else if (picThread.getStatus() == 3) {
					finish = true;
					faile();
					// 调整到失败一栏
				} else if (picThread.getStatus() == 0) {
					finish = true;
					success();
					// 成功
				}
			}
				break;
			case 2:// 都有
			{
				// Checks run in order: while either worker reports 1, progress is the sum of both,
				// e.g. text page 12 plus picture page 30 stores 42. Otherwise both at 2 or both at
				// 3 ends the task, one at 2 or 3 pushes both workers into that state so they match
				// on a later tick, and success needs both at 0.
				if (txtThread.getStatus() == 1 || picThread.getStatus() == 1) {
					if (!isPause) {
						// 更新
						int currentpage = 0;
						currentpage += txtThread.getCurrentpage();
						currentpage += picThread.getCurrentpage();
						db_info.upCurrentPage(currentpage, info.getBookcode());
						info.setCurrentpage(currentpage);
						// 更新
						commondown.upProgress((int) info.getDownDate(), info.getCurrentpage(),
						        info.getTotalpages());
						Intent intent = new Intent(DOWNLOAD_UP);
						intent.putExtra("data", info);
						context.sendBroadcast(intent);
					}
				} else if (txtThread.getStatus() == 2 && picThread.getStatus() == 2) {
					finish = true;
					paused();
					// 调整到暂停一栏
				} else if (txtThread.getStatus() == 2 || picThread.getStatus() == 2) {
					txtThread.pause();
					picThread.pause();
				} else if (txtThread.getStatus() == 3 && picThread.getStatus() == 3) {
					finish = true;
					faile();
					// 调整到失败一栏
				} else if (txtThread.getStatus() == 3 || picThread.getStatus() == 3) {
					txtThread.faile();
					picThread.faile();
					// 调整到失败一栏
				} else if (txtThread.getStatus() == 0 && picThread.getStatus() == 0) {
					finish = true;
					success();
					// 成功
				}
			}
				break;
			}
		} else if (isPause) {
			finish = true;
			paused();
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		// Before the workers exist only the flag is set; the lookup loop and upData act on it.
		if (txtThread == null && picThread == null) {
			isPause = true;
		} else {
			// Once workers exist the request goes to them and isPause stays false; upData then
			// sees their status 2 and ends the task.
			switch (info.getBookSavestatus()) {
			case 0:// 文字
			{
				txtThread.pause();
			}
				break;
			case 1:// 图片
			{
				picThread.pause();
			}
				break;
			case 2:// 都有
			{
				txtThread.pause();
				picThread.pause();
			}
				break;
			}
		}
	}

	/**
	 * 文本下载线程暂停时
	 */
	private void paused() {
		// Status 2 goes to the table and the bean, the notification is cancelled and the book is
		// taken off Service_download.tastlist before DOWNLOAD_PAUSE is sent.
		db_info.upDonwState(2, info.getBookcode());
		commondown.cancleNotify((int) info.getDownDate());
		Service_download.tastlist.remove(info.getBookcode());
		info.setStatus(2);
		Intent intent = new Intent(DOWNLOAD_PAUSE);
		intent.putExtra("data", info);
		context.sendBroadcast(intent);
	}

	/**
	 * 取消
	 */
	public void cancle() {

	}

	/**
	 * 文本下载成功时
	 */
	public void success() {
		// Status 0 marks the book finished; a success notification is shown under the same ID.
		commondown.dispatchSuccessNotifitication((int) info.getDownDate());
		db_info.upDonwState(0, info.getBookcode());
		info.setStatus(0);
		Intent intent = new Intent(DOWNLOAD_SUCCESS);
		intent.putExtra("data", info);
		context.sendBroadcast(intent);
	}

	/**
	 * 异常中止或者 断网
	 */
	public void faile() {
		// Sets finish itself because run also calls this directly when both parts are dropped, not
		// only via upData.
		finish = true;
		commondown.cancleNotify((int) info.getDownDate());
		Service_download.tastlist.remove(info.getBookcode());
		db_info.upDonwState(-1, info.getBookcode());
		info.setStatus(-1);
		// 中断
		Intent intent = new Intent(DOWNLOAD_FAILE);
		intent.putExtra("data", info);
		context.sendBroadcast(intent);
	}

	@Override
	public void run() {
		// A pause requested before the thread starts makes run return at once, leaving every state
		// unchanged.
		if (!isPause) {
			runTag = true;
			start2();
			// No worker yet means some page count is still zero, so the totals are fetched before
			// any page download.
			if (txtThread == null && picThread == null) {
				while (!ok && !isPause) {
					try {
						JSONObject jObject = null;
						// 文字信息获取
						if (info.getTxt() != null)
							if (info.getTxt().getTotalpages() == 0 && !isPause && !txtOk) {
								HttpGet txtGet = new HttpGet(info.getTxt().getSourceUrl());
								HttpClient client = new DefaultHttpClient();
								HttpResponse txtResponse = client.execute(txtGet);
								if (txtResponse.getStatusLine().getStatusCode() == 200 && !isPause) {
									String data = EntityUtils.toString(txtResponse.getEntity());
									jObject = new JSONObject(data);
									switch (jObject.getInt("status")) {
									case 0://文字出错
									{
										txtOk = true;
										db_txt.deleteOne(info.getTxt().getBookcode());
										db_info.upLoaclSave(1, info.getBookcode());
										info.setTxt(null);
									}
										break;
									case 1://成功
									{
										txtOk = true;
										int totalPage_txt = jObject.getInt("totalPage");
										db_txt.upTotalPage(info.getTxt().getBookcode(), totalPage_txt);
										info.getTxt().setTotalpages(totalPage_txt);
									}
										break;
									case 2://文字未转换或还未传入数据库
									{
										txtOk = false;
									}
										break;
									}
								}
								client.getConnectionManager().shutdown();
							}
						// 图片信息
						if (info.getPic() != null)
							if (info.getPic().getTotalpages() == 0 && !isPause && !picOk) {
								HttpGet picGet = new HttpGet(info.getPic().getSourceUrl());
								HttpClient client = new DefaultHttpClient();
								HttpResponse picResponse = client.execute(picGet);
								if (picResponse.getStatusLine().getStatusCode() == 200 && !isPause) {
									String data = EntityUtils.toString(picResponse.getEntity());
									jObject = new JSONObject(data);
									switch (jObject.getInt("status")) {
									case 0://图片出错
									{
										picOk = true;
										db_pic.deleteOne(info.getPic().getBookcode());
										db_info.upLoaclSave(0, info.getBookcode());
										info.setPic(null);
									}
										break;
									case 1://图片成功
									{
										picOk = true;
										int totalPage_pic = jObject.getInt("totalPage");
										String picDownLoadUrl = jObject.getString("picURl");
										db_pic.upTotalPage(info.getPic().getBookcode(), totalPage_pic);
										db_pic.upDonwUrl(info.getPic().getBookcode(), picDownLoadUrl);
										info.getPic().setTotalpages(totalPage_pic);
										info.getPic().setDonwUrl(picDownLoadUrl);
									}
										break;
									case 2://图片未转换或还未传入数据库
									{
										picOk = false;
									}
										break;
									}
								}
								client.getConnectionManager().shutdown();
							}
						// Each part still held has answered. Workers start only for the parts present,
						// and the save status and combined total are stored. For example, 40 text
						// plus 60 picture pages gives 100. If neither part remains, the download
						// fails.
						if ((picOk || info.getPic() == null) && (txtOk || info.getTxt() == null)) {
							Bean_dissertation_info_pictxt txtbook = info.getTxt();
							Bean_dissertation_info_pictxt picbook = info.getPic();
							int totalpages = 0;
							if (txtbook != null) {
								totalpages += txtbook.getTotalpages();
								// 文字线程
								txtThread = new Thread_dissertation_info_pictxt(txtbook, context, 1);
								txtThread.start();
							}
							if (picbook != null) {
								totalpages += picbook.getTotalpages();
								// 图片线程
								picThread = new Thread_dissertation_info_pictxt(picbook, context, 2);
								picThread.start();
							}
							if (picbook == null && txtbook == null) {
								faile();
							} else if (picbook != null && txtbook != null) {
								db_info.upLoaclSave(2, info.getBookcode());
								info.setBookSavestatus(2);
							} else if (picbook != null) {
								db_info.upLoaclSave(1, info.getBookcode());
								info.setBookSavestatus(1);
							} else if (txtbook != null) {
								db_info.upLoaclSave(0, info.getBookcode());
								info.setBookSavestatus(0);
							}
							db_info.upTotalPage(info.getBookcode(), totalpages);
							info.setTotalpages(totalpages);
							ok = true;
						} else {
							// Some part has not answered yet, e.g. status 2 or a non-200 reply, so
							// the lookup repeats after one second.
							Thread.sleep(1000);
							continue;
						}
					} catch (Exception e) {
						// Any exception is printed and the loop goes round again while ok and
						// isPause are both unset.
						e.printStackTrace();
					}
				}
			}
			// 每秒更新一次数据
			while (!finish) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				upData();
			}
		}
	}

}
