package com.jwkj.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the camera/video SDK: its stored settings. Only the "show notifications" flag is
 * read; it is true until something stores false.
 */
public class SharedPreferencesManager {

	private static final String PREF_NAME = "jwkj_settings";
	private static final String KEY_IS_SHOW_NOTIFY = "is_show_notify";

	private static SharedPreferencesManager instance;

	private SharedPreferencesManager() {
	}

	public static synchronized SharedPreferencesManager getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesManager();
		}
		return instance;
	}

	public boolean getIsShowNotify(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(KEY_IS_SHOW_NOTIFY, true);
	}
}
