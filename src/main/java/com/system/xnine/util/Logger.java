/*
 * Each method tests Configs.DEBUG before calling Log. The caller still builds the message string
 * even when nothing is written.
 */
package com.system.xnine.util;

import android.util.Log;

import com.system.xnine.xpg.Configs;

/**
 * Writes to android.util.Log only while Configs.DEBUG is set.
 */
public class Logger {

	public static void d(String tag, String msg) {
		if (Configs.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (Configs.DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (Configs.DEBUG) {
			Log.i(tag, msg, tr);
		}
	}
}
