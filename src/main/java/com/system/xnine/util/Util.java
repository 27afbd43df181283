/*
 * Opens system screens from the application context.
 */
package com.system.xnine.util;

import android.content.Intent;
import android.net.Uri;

import com.system.xnine.XNineApplication;

public class Util {

	/**
	 * Opens the SMS composer addressed to phone with body filled in; the user sends it.
	 */
	public static void composeSmsMessage(String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		// NEW_TASK is required because an application context, not an activity, starts the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		XNineApplication.getContext().startActivity(intent);
	}
}
