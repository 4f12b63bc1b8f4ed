package com.lorranix.ddlib.fudan.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**<b>线程池管理器</b>
 * 
 */
public class ThreadPoolManager {


	private static int DEFAULT_COREPOOLSIZE = 8;
	private static int DEFAULT_MAXIMUM_POOLSIZE = 16;
	private static long DEFAULT_KEEP_ALIVE_TIME = 30;

	private static ThreadPoolManager manager = new ThreadPoolManager();

	/**
	 * Queue capacity equals the core size. With 8 core threads busy, 8 more tasks queue, the next
	 * 8 start extra threads up to 16, and task 25 is rejected by the pool and run by addTask on a
	 * new thread.
	 */
	private BlockingQueue<Runnable> bq = new ArrayBlockingQueue<Runnable>(DEFAULT_COREPOOLSIZE);

	private ExecutorService service = new ThreadPoolExecutor(DEFAULT_COREPOOLSIZE, DEFAULT_MAXIMUM_POOLSIZE, DEFAULT_KEEP_ALIVE_TIME,
			TimeUnit.SECONDS, bq);

	/// Creates a new instance of ThreadPoolManager.
	private ThreadPoolManager() {

	}

	/// Get ThreadPoolManager Instance
	public static ThreadPoolManager getInstance() {
		// Not synchronized. A new instance is built only after shutdown() has cleared manager.
		if (manager == null) {
			manager = new ThreadPoolManager();
		}
		return manager;
	}

	public void addTask(Runnable runnable) {
		try {
			service.execute(runnable);
		} catch (RejectedExecutionException e) {
			new Thread(runnable).start();
		}
	}
	public void shutdown(){
		if(service!=null){
			service.shutdown();
			// A caller still holding the old instance must call getInstance() again to get a
			// working pool.
			service=null;
			manager=null;
		}
	}
}
