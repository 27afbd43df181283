/*
 * Hands out one shared cached thread pool through a synchronized, lazily built singleton.
 */
package com.system.xnine.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread pool the app shares for background work (AsyncTasks, HTTP requests).
 */
public final class YohoPoolExecutor {

	private static YohoPoolExecutor instance;

	/**
	 * A cached pool starts a new thread whenever none is idle, so a submitted task never waits for
	 * a fixed number of workers.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	private YohoPoolExecutor() {
	}

	public static synchronized YohoPoolExecutor getInstance() {
		if (instance == null) {
			instance = new YohoPoolExecutor();
		}
		return instance;
	}

	public ExecutorService getExecutor() {
		return mExecutor;
	}
}
