package com.dordenex.o2o.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: 线程池
 */
public class ThreadPool {

	private static final ThreadPool threadPool = new ThreadPool();

	/**
	 * A pool that grows: a task may never return (LoginActivity's ends in Looper.loop()), so a
	 * fixed number of threads would leave later tasks waiting forever.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

	private ThreadPool() {
	}

	public static ThreadPool getInstance() {
		return threadPool;
	}

	/**
	 * 执行任务
	 * 
	 * @param task
	 */
	public void submit(Runnable task) {
		executorService.execute(task);
	}
}
