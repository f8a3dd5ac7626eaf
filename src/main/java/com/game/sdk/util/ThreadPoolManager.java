/*
 * Lazily created singleton around a cached thread pool: each task runs on an idle pooled thread or
 * on a new one, with no cap on the number of threads.
 */
package com.game.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;
	private ExecutorService service = Executors.newCachedThreadPool();

	/**
	 * Synchronized, so that two first calls made at once still create one instance.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable runnable) {
		service.execute(runnable);
	}
}
