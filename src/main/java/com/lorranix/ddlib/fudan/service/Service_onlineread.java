/*
 * Starts, cancels or clears page downloads for online reading. The "type" extra picks one of three
 * branches, and the "action" string picks what to do in it. Each branch keeps its own static map
 * from download URL to the task it started. A start action queues a new task on the shared
 * online-read thread pool and records it in that map. A cancel action calls cancle on the recorded
 * task, and clearall cancels every recorded task and then empties the map.
 */
package com.lorranix.ddlib.fudan.service;

import android.content.Intent;
import android.util.Log;

import com.lorranix.ddlib.fudan.dissertation.thread.Thread_dissertation_lineread;
import com.lorranix.ddlib.fudan.periodical.thread.Thread_periodical_lineread;
import com.lorranix.ddlib.fudan.thread.ThreadPoolManagerOfOnlineRead;
import com.lorranix.ddlib.fudan.thread.Thread_libary_lineread;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 线上阅读打包下载服务
 */
public class Service_onlineread extends BaseService {

	/**
	 * Tasks for type 46, keyed by downUrl. In this class an entry is removed only by clearall, so
	 * a URL that was cancelled stays keyed and a later start for it is skipped.
	 */
	public static Map<String, Runnable> tastlist = new HashMap<String, Runnable>();// 保存任务列表

	public static Map<String, Runnable> periodicalTastlist = new HashMap<String, Runnable>();// 保存任务列表

	public static Map<String, Runnable> dissertationTastlist = new HashMap<String, Runnable>();// 保存任务列表

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stays 0 when the intent is null or has no "action" extra, because super.onStartCommand
		// is then never called.
		int maxCount = 0;
		if (intent != null && intent.hasExtra("action")) {
			String sourceUrl = intent.getStringExtra("sourceUrl");
			String downUrl = intent.getStringExtra("downUrl");
			String fileDir = intent.getStringExtra("fileDir");
			int page = intent.getIntExtra("page", 0);
			int txtOrPic = intent.getIntExtra("txtOrPic", 0);
			// A missing type defaults to -1, which matches no case, so nothing is started or
			// cancelled but super is still called.
			int type = intent.getIntExtra("type", -1);
			switch (type) {// 判断类型
				case 46:// 外借
					if (intent.getStringExtra("action").equals(
							"ddlib.lorranix.thread.lineread.start")) {
						// For example, fileDir "/sd/book", page 3 and a downUrl ending in ".jpg"
						// give "/sd/book/3_1000_1330.jpg". downUrl must contain a dot: lastIndexOf
						// then returns -1 and substring(-1) throws.
						String fName = fileDir + "/" + page + "_1000_1330"
								+ downUrl.substring(downUrl.lastIndexOf("."));// 创建下载到本地的文件名，默认后缀和源文件相同
						File file = new File(fName);
						// A start is skipped when the URL is already tracked or when the target
						// file already exists as a regular file.
						if (!tastlist.containsKey(downUrl)
								&& !file.isFile()) {// 任务列表和本地文件两次防重复
							Thread_libary_lineread line = new Thread_libary_lineread(
									this, sourceUrl, downUrl, page, txtOrPic,
									fileDir);// 新建下载进程
							ThreadPoolManagerOfOnlineRead.getInstance().execute(
									line);// 加入线程池
							// The task is recorded only after it is handed to the pool, and it is
							// keyed by downUrl, not by the local file name.
							tastlist.put(downUrl, line);// 保存进程
							Log.e("TAG", page + "下载:" + fName);
						}
					} else if (intent.getStringExtra("action").equals(
							"ddlib.lorranix.thread.lineread.cancle")) {// 取消下载
						if (tastlist.containsKey(downUrl)) {// 判断是否包含该url的下载进程，如果有则取消
							Thread_libary_lineread t = (Thread_libary_lineread) tastlist
									.get(downUrl);// 取得下载进程
							t.cancle();
						}
					} else if (intent.getStringExtra("action").equals(
							"ddlib.lorranix.thread.lineread.clearall")) {
						// The casts below hold because this method puts only
						// Thread_libary_lineread tasks into tastlist.
						Set<String> set = tastlist.keySet();
						if (set != null) {// 若不为空
							for (String string : set) {// 对集合进行遍历
								Thread_libary_lineread t = (Thread_libary_lineread) tastlist
										.get(string);// 取得下载进程
								t.cancle();// 取消下载
							}
							tastlist.clear();// 清空集合数据
						}
					}
					break;
				// Same start, cancel and clearall pattern, but with periodicalTastlist and
				// periodical action strings. A start for one type never sees tasks tracked under
				// another type.
				case 24:// 期刊
					if (intent.getStringExtra("action").equals(
							"ddlib.lorranix.periodical.thread.lineread.start")) {
						String fName = fileDir + "/" + page + "_1000_1330"
								+ downUrl.substring(downUrl.lastIndexOf("."));// 创建下载到本地的文件名，默认后缀和源文件相同
						File file = new File(fName);
						if (!periodicalTastlist.containsKey(downUrl)
								&& !file.isFile()) {// 任务列表和本地文件两次防重复
							Thread_periodical_lineread line = new Thread_periodical_lineread(
									this, sourceUrl, downUrl, page, txtOrPic,
									fileDir);// 新建下载进程
							ThreadPoolManagerOfOnlineRead.getInstance().execute(
									line);// 加入线程池
							periodicalTastlist.put(downUrl, line);// 保存进程
							Log.e("TAG", page + "下载:" + fName);
						}
					} else if (intent.getStringExtra("action").equals(
							"ddlib.lorranix.periodical.thread.lineread.cancle")) {// 取消下载
						if (periodicalTastlist.containsKey(downUrl)) {// 判断是否包含该url的下载进程，如果有则取消
							Thread_periodical_lineread t = (Thread_periodical_lineread) periodicalTastlist
									.get(downUrl);// 取得下载进程
							t.cancle();
						}
					} else if (intent.getStringExtra("action").equals(
							"ddlib.lorranix.periodical.thread.lineread.clearall")) {
						Set<String> set = periodicalTastlist.keySet();
						if (set != null) {// 若不为空
							for (String string : set) {// 对集合进行遍历
								Thread_periodical_lineread t = (Thread_periodical_lineread) periodicalTastlist
										.get(string);// 取得下载进程
								t.cancle();// 取消下载
							}
							periodicalTastlist.clear();// 清空集合数据
						}
					}
					break;
				// Same pattern again, with dissertationTastlist and dissertation action strings.
				case 2:// 毕业文档
					if (intent.getStringExtra("action").equals(
							"ddlib.lorranix.dissertation.thread.lineread.start")) {
						String fName = fileDir + "/" + page + "_1000_1330"
								+ downUrl.substring(downUrl.lastIndexOf("."));// 创建下载到本地的文件名，默认后缀和源文件相同
						File file = new File(fName);
						if (!dissertationTastlist.containsKey(downUrl)
								&& !file.isFile()) {// 任务列表和本地文件两次防重复
							Thread_dissertation_lineread line = new Thread_dissertation_lineread(
									this, sourceUrl, downUrl, page, txtOrPic,
									fileDir);// 新建下载进程
							ThreadPoolManagerOfOnlineRead.getInstance().execute(
									line);// 加入线程池
							dissertationTastlist.put(downUrl, line);// 保存进程
							Log.e("TAG", page + "下载:" + fName);
						}
					} else if (intent.getStringExtra("action").equals(
							"ddlib.lorranix.dissertation.thread.lineread.cancle")) {// 取消下载
						if (dissertationTastlist.containsKey(downUrl)) {// 判断是否包含该url的下载进程，如果有则取消
							Thread_dissertation_lineread t = (Thread_dissertation_lineread) dissertationTastlist
									.get(downUrl);// 取得下载进程
							t.cancle();
						}
					} else if (intent.getStringExtra("action").equals(
							"ddlib.lorranix.dissertation.thread.lineread.clearall")) {
						Set<String> set = dissertationTastlist.keySet();
						if (set != null) {// 若不为空
							for (String string : set) {// 对集合进行遍历
								Thread_dissertation_lineread t = (Thread_dissertation_lineread) dissertationTastlist
										.get(string);// 取得下载进程
								t.cancle();// 取消下载
							}
							dissertationTastlist.clear();// 清空集合数据
						}
					}
					break;
			}
			// Called for every intent that has an action, whichever type it names.
			maxCount = super.onStartCommand(intent, flags, startId);
		}
		return maxCount;
	}

}
