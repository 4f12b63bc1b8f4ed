/*
 * Runs the tasks that fetch online-reading content on one lazily created pool of five threads. Its
 * LinkedBlockingDeque has no bound, so surplus tasks wait rather than being rejected.
 * CallerRunsPolicy only matters after shutdownNow, when it discards new tasks. getQueueTaskCount
 * counts waiting tasks only.
 */
package com.lorranix.ddlib.fudan.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**<b>在线阅读的正文内容线程池管理器</b>
 * 采用单例模式
 */
public class ThreadPoolManagerOfOnlineRead {
	
	private static ThreadPoolManagerOfOnlineRead mDownThreadPool;
	private ExecutorService mExecutorService;

	public ThreadPoolManagerOfOnlineRead() {
		workQueue = new LinkedBlockingDeque<Runnable>();
		mExecutorService = new ThreadPoolExecutor(5, 5,
				KEEP_LIVE_TIME, TimeUnit.SECONDS, workQueue,
				Executors.defaultThreadFactory(),
				new ThreadPoolExecutor.CallerRunsPolicy());
	}

	public static ThreadPoolManagerOfOnlineRead getInstance() {
		if (null == mDownThreadPool) {
			mDownThreadPool = new ThreadPoolManagerOfOnlineRead();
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
	 * Field initializers run before the constructor body, so the pool is built with 30 seconds.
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
