/*
 * Wraps one SharedPreferences file as a lazily built, process-wide singleton. Every getter and
 * setter looks the file up again through the application context, and every write is committed at
 * once, so a value set here is visible to the next read anywhere in the app.
 */
package com.system.xnine.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.system.xnine.XNineApplication;

/**
 * The app's preferences, stored under Constants.PREF_NAME. getString(key) returns null for a key
 * that was never set, which SplashActivity relies on to tell a stored session from none.
 */
public final class ConfigurationManager {

	private static ConfigurationManager instance;

	private ConfigurationManager() {
	}

	public static synchronized ConfigurationManager instance() {
		if (instance == null) {
			instance = new ConfigurationManager();
		}
		return instance;
	}

	/**
	 * The lookup runs on every call and is not cached, so XNineApplication's context must be set
	 * before the first read or write.
	 */
	private SharedPreferences getPrefs() {
		return XNineApplication.getContext().getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		getPrefs().edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}

	/**
	 * Drops the session (uid and token), so the next start opens the login screen. The account
	 * and password stay to prefill the login form.
	 */
	public void cleanUser() {
		getPrefs().edit().remove(Constants.PREF_KEY_UID).remove(Constants.PREF_KEY_TOKEN).commit();
	}

	/**
	 * After the key is removed, the getters return whatever default their caller passes.
	 */
	public void resetToDefault(String key) {
		getPrefs().edit().remove(key).commit();
	}
}
