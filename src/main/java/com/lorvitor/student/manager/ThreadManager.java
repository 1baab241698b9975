package com.lorvitor.student.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理：短时任务在线程池中执行
 */
public class ThreadManager {
	private static final ThreadManager instance = new ThreadManager();
	private final ExecutorService shortPool = Executors.newCachedThreadPool();

	private ThreadManager() {
	}

	public static ThreadManager getInstance() {
		return instance;
	}

	public void executeShortTask(Runnable r) {
		shortPool.execute(r);
	}
}
