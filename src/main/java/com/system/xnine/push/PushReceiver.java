/*
 * Routes a request to see alarm records to a screen that can show them. If the app is running and
 * in front and the main screen is on top, it only posts a SeeRecordEvent. If another screen is on
 * top, it starts the main screen with the "seerecord" extra and clear-top, then posts the event.
 * Otherwise it starts the splash screen in a cleared new task with the same extra. Any exception
 * is swallowed.
 */
package com.system.xnine.push;

import android.content.Intent;
import android.text.TextUtils;

import com.system.xnine.XNineApplication;
import com.system.xnine.event.SeeRecordEvent;
import com.system.xnine.main.MainActivity;
import com.system.xnine.main.SplashActivity;
import com.system.xnine.util.SystemUtil;

import de.greenrobot.event.EventBus;

public class PushReceiver {

	public static final String TAG = "PushReceiver";

	public static void seeRecord() {
		try {
			if (SystemUtil.isAppRunning(XNineApplication.getContext())
					&& SystemUtil.isTopActivity(XNineApplication.getContext())) {
				if (TextUtils.equals(SystemUtil
						.getTopActivityName(XNineApplication.getContext()),
						MainActivity.class.getName())) {
					EventBus.getDefault().post(new SeeRecordEvent());
				} else {
					Intent i = new Intent(XNineApplication.getContext(),
							MainActivity.class);
					i.putExtra("seerecord", true);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					XNineApplication.getContext().startActivity(i);
					EventBus.getDefault().post(new SeeRecordEvent());
				}

			} else {
				Intent i = new Intent(XNineApplication.getContext(),
						SplashActivity.class);
				i.putExtra("seerecord", true);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				XNineApplication.getContext().startActivity(i);
			}

		} catch (Throwable e) {

		}
	}
}
