/*
 * Keeps application-wide state and starts shared services when the process starts. onCreate stores
 * the instance in the static context, creates the activity list, sets up the image loader and
 * crash handler, records the screen size, and starts the device SDK and the push library.
 * Activities register in the list between creation and destruction, so closeApplication can finish
 * them all at once. Two notifications go through one lazily created NotificationManager, each
 * under its own id so that its show and hide methods pair up: the background-running one under
 * R.string.app_name and the download one under NOTIFICATION_DOWN_ID.
 */
package com.system.xnine;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.jwkj.activity.ForwardActivity;
import com.jwkj.activity.ForwardDownActivity;
import com.jwkj.data.SharedPreferencesManager;
import com.daltavio.xnineus.R;
import com.system.xnine.util.CrashHandlerManager;
import com.system.xnine.util.ImageLoader;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import java.util.ArrayList;
import java.util.List;

public class XNineApplication extends Application {
	private static final String TAG = "SmsApplication";
	private Notification mNotification;
	/**
	 * Set in onCreate and null until then, so getContext returns null if it is called earlier.
	 */
	public static XNineApplication context;
	public static final int NOTIFICATION_DOWN_ID = 1394959714;
	private NotificationManager mNotificationManager;
	/**
	 * Pixel width and height of the default display, filled by initDisplay; both read 0 until
	 * onCreate has run.
	 */
	public static int SCREEN_W = 0;
	public static int SCREEN_H = 0;
	public static final String MAIN_SERVICE_START = "com.cu2.service.MAINSERVICE";
	private RemoteViews cur_down_view;
	/**
	 * Shared with BaseActivity.onCreate and onResume, which attach its device listener only when
	 * this is non-null.
	 */
	public static XPGWifiDevice CURRENT_DEVICE;
	/**
	 * Activities registered through addActivity. The list is created in onCreate, so addActivity
	 * or removeActivity called before that would hit a null list.
	 */
	private List<Activity> mActivities;

	@Override
	public void onCreate() {
		super.onCreate();
		// The static context is assigned first, so it is already set before any of the setup calls
		// below run.
		context = this;
		mActivities = new ArrayList<Activity>();

		ImageLoader.create(this);
		CrashHandlerManager.create(this);
		initDisplay();
		initXPG();
	}

	private void initXPG() {
		XPGWifiSDK.sharedInstance().startWithAppID(getApplicationContext(),
				"YOUR_XPG_APP_ID");
		// The push library is initialised and then stopped right away, so push starts out in the
		// stopped state.
		JPushInterface.init(context);
		JPushInterface.stopPush(context);
	}

	/**
	 * Creates the manager on the first call and returns the cached one afterwards; every show and
	 * hide method obtains it here.
	 */
	public NotificationManager getNotificationManager() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	public static Context getContext() {
		return context;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Finishes every activity passed to addActivity and not yet removed. In the shown code that
	 * means every BaseActivity between onCreate and onDestroy.
	 */
	public void closeApplication() {
		for (Activity activity : mActivities) {
			activity.finish();
		}
	}

	private void initDisplay() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// getMetrics fills dm in place with the default display's size in pixels.
		wm.getDefaultDisplay().getMetrics(dm);
		SCREEN_W = dm.widthPixels;
		SCREEN_H = dm.heightPixels;
	}

	/**
	 * Posts the background-running notification only when the stored preference allows it;
	 * otherwise it does nothing.
	 */
	public void showNotification() {
		boolean isShowNotify = SharedPreferencesManager.getInstance()
				.getIsShowNotify(this);
		if (isShowNotify) {
			mNotificationManager = getNotificationManager();
			mNotification = new Notification();
			long when = System.currentTimeMillis();
			mNotification = new Notification(R.drawable.ic_launcher,
					getResources().getString(R.string.app_name), when);
			// FLAG_ONGOING_EVENT keeps the notification in place when the user clears
			// notifications, so it goes away only through hideNotification.
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;

			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notify_status_bar);
			contentView.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
			contentView.setTextViewText(
					R.id.title,
					getResources().getString(R.string.app_name)
							+ " "
							+ getResources().getString(
									R.string.running_in_the_background));
			mNotification.contentView = contentView;

			Intent intent = new Intent(this, ForwardActivity.class);
			// The activity is started from a notification rather than from an activity, so it
			// needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = contentIntent;
			// R.string.app_name doubles as the notification id, and hideNotification cancels by
			// the same id.
			mNotificationManager.notify(R.string.app_name, mNotification);
		}
	}

	public void hideNotification() {
		mNotificationManager = getNotificationManager();
		mNotificationManager.cancel(R.string.app_name);
	}

	/**
	 * Shows or refreshes the single download notification: what picks the text and progress, and
	 * value is the percent shown. Every call uses NOTIFICATION_DOWN_ID, so each one replaces the
	 * last. For example, what 17 with value 42 shows "42%" and a bar at 42 of 100.
	 */
	public void showDownNotification(int what, int value) {
		boolean isShowNotify = SharedPreferencesManager.getInstance()
				.getIsShowNotify(this);
		if (isShowNotify) {
			mNotificationManager = getNotificationManager();
			mNotification = new Notification();
			long when = System.currentTimeMillis();
			mNotification = new Notification(R.drawable.ic_launcher,
					getResources().getString(R.string.app_name), when);
			mNotification.flags = Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_ONGOING_EVENT;

			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notify_down_bar);
			cur_down_view = contentView;
			cur_down_view.setImageViewResource(R.id.icon, R.drawable.ic_launcher);

			Intent intent = new Intent(this, ForwardDownActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Each handled case also puts its own code under "state" in the intent for
			// ForwardDownActivity. Any other what leaves the text and bar as the layout has them
			// and adds no "state" extra.
			switch (what) {
			case 17:
				cur_down_view.setTextViewText(R.id.down_complete_text,
						getResources().getString(R.string.down_londing_click));
				cur_down_view.setTextViewText(R.id.progress_value, value + "%");
				contentView.setProgressBar(R.id.progress_bar, 100, value, false);
				intent.putExtra("state", 17);
				break;
			case 18:
				cur_down_view.setTextViewText(R.id.down_complete_text,
						getResources()
								.getString(R.string.down_complete_click));
				// Case 18 ignores value and always shows 100% and a full bar.
				cur_down_view.setTextViewText(R.id.progress_value, "100%");
				contentView.setProgressBar(R.id.progress_bar, 100, 100, false);
				intent.putExtra("state", 18);
				break;
			case 19:
				cur_down_view.setTextViewText(R.id.down_complete_text,
						getResources().getString(R.string.down_fault_click));
				cur_down_view.setTextViewText(R.id.progress_value, value + "%");
				contentView.setProgressBar(R.id.progress_bar, 100, value, false);
				intent.putExtra("state", 19);
				break;
			}
			mNotification.contentView = contentView;
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so a tap delivers the "state" from the latest call rather than from the
			// first.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = contentIntent;
			mNotificationManager.notify(NOTIFICATION_DOWN_ID, mNotification);
		}
	}

	/**
	 * Cancels by NOTIFICATION_DOWN_ID, removing the download notification whatever state it last
	 * showed.
	 */
	public void hideDownNotification() {
		mNotificationManager = getNotificationManager();
		mNotificationManager.cancel(NOTIFICATION_DOWN_ID);
	}
}
