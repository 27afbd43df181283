/*
 * Logs each uncaught exception, then chains to the handler that was the default before.
 */
package com.system.xnine.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before.
 */
public class CrashHandlerManager implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandlerManager";
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandlerManager() {
		// The previous default is captured here, so only a handler installed before create gets
		// chained.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * context is unused. Each call wraps the current default, so calling create twice logs every
	 * crash twice.
	 */
	public static void create(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandlerManager());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logs through Log.e directly, not Logger, so crashes are logged even when Configs.DEBUG
		// is off.
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
