package com.dordenex.o2o.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 线程池
 */
public class ThreadPool {

	private static final ThreadPool threadPool = new ThreadPool();

	/**
	 * Each task runs on a thread of its own that ends with it: a task may prepare a Looper for its
	 * toasts and quit it (LoginActivity's does), and a thread keeps that Looper, so a thread used
	 * again could neither prepare nor loop another.
	 */
	private ExecutorService executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 0, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>());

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
