/*
 * isAvailable builds a throwaway instance on the application context on each call and asks the
 * ConnectivityManager about the active network.
 */
package com.system.xnine.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.system.xnine.XNineApplication;

/**
 * Tells whether the phone has a connected network.
 */
public class NetUtil {

	private Context mContext;

	private NetUtil(Context context) {
		mContext = context;
	}

	public static NetUtil create(Context context) {
		return new NetUtil(context);
	}

	public static boolean isAvailable() {
		return create(XNineApplication.getContext()).isDataUp();
	}

	public boolean isDataUp() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as down, and a network that exists but is not
		// yet connected also counts as down.
		return info != null && info.isConnected();
	}
}
