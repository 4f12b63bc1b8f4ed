/*
 * Runs download tasks on one lazily created pool of five threads whose LinkedBlockingDeque has no
 * bound, so extra tasks wait in the queue instead of being rejected. CallerRunsPolicy only comes
 * into play after shutdownNow, when it discards the task. getQueueTaskCount reports tasks still
 * waiting, not running ones.
 */
package com.lorranix.ddlib.fudan.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**<b>下载线程池管理器</b>
 * 采用单例模式
 */
public class ThreadPoolManagerOfDownload {

	
	private static ThreadPoolManagerOfDownload mDownThreadPool;
	private ExecutorService mExecutorService;

	public ThreadPoolManagerOfDownload() {
		workQueue = new LinkedBlockingDeque<Runnable>();
		mExecutorService = new ThreadPoolExecutor(5, 5,
				KEEP_LIVE_TIME, TimeUnit.SECONDS, workQueue,
				Executors.defaultThreadFactory(),
				new ThreadPoolExecutor.CallerRunsPolicy());
	}

	public static ThreadPoolManagerOfDownload getInstance() {
		if (null == mDownThreadPool) {
			mDownThreadPool = new ThreadPoolManagerOfDownload();
		}
		return mDownThreadPool;
	}

	public void execute(Runnable r) {
		if (null != mExecutorService) {
			mExecutorService.execute(r);
		}
	}

	public void shutdownNow() {
		if (null != mExecutorService) {
			mExecutorService.shutdownNow();
		}
	}
	
	
	/**
	 * Instance field initializers run before the constructor body, so the constructor already sees
	 * 30 here despite the field's later position.
	 */
	private final int KEEP_LIVE_TIME = 30;
	private LinkedBlockingDeque<Runnable> workQueue;
	
	public int getQueueTaskCount(){
		return workQueue.size();
	}
	public int removTask(){
		return getQueueTaskCount();
	}
}
