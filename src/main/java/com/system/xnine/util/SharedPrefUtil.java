/*
 * Opens the named private preferences file once, in the constructor. Each putInt then commits
 * synchronously on the calling thread.
 */
package com.system.xnine.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes to one named SharedPreferences file.
 */
public class SharedPrefUtil {

	private SharedPreferences mPrefs;

	public SharedPrefUtil(Context context, String name) {
		mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}
}
