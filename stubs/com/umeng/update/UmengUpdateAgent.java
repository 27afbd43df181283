package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the Umeng update client. There is no update server here, so update() always
 * answers that there is no update; showUpdateDialog shows a plain dialog for a known update.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		// Answers No at once; Umeng first asks its update server in the background.
		if (updateListener != null) {
			updateListener.onUpdateReturned(UpdateStatus.No, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context)
				.setTitle("New version " + updateInfo.version)
				.setMessage(updateInfo.updateLog)
				.setPositiveButton("OK", null)
				.show();
	}
}
