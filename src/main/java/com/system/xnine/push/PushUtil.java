/*
 * Turns raw device messages into alarm handling and shows alarms to the user. parseContent checks
 * the logout flag and the "+Z" prefix, reads a two-digit code from the first '#'-separated field
 * and sorts it as alarm or status; some status codes post a device-state event, and alarms
 * schedule a delayed refresh on the static handler. The handler either posts a device-list update
 * when the main screen is on top, or builds an alert dialog from a Bundle and shows it over other
 * windows, waking and unlocking the screen if it was off. showNotify posts a notification whose
 * tap broadcasts the alarm fields to DeviceStateReceiver. The synchronized store methods build a
 * fresh PushHelper on each call.
 */
package com.system.xnine.push;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.db.PushHelper;
import com.system.xnine.event.SeeRecordEvent;
import com.system.xnine.event.UpdateDeviceStateEvent;
import com.system.xnine.main.MainActivity;
import com.system.xnine.model.PushMsg;
import com.system.xnine.model.PushMsgTimeType;
import com.system.xnine.receiver.DeviceStateReceiver;
import com.system.xnine.util.DeviceUtil;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.SystemUtil;
import com.system.xnine.widget.DeviceStateAlertDialog;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiDeviceListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PushUtil {

	/**
	 * These are the two categories parseContent sorts codes into; only CALL_POLICE schedules the
	 * delayed refresh.
	 */
	public static enum TYPE {
		CALL_POLICE, STATUS;
	}
	/**
	 * Each notification gets a new id, starting at 1, so a new alarm never replaces an earlier
	 * notification.
	 */
	private static final AtomicInteger notificationID = new AtomicInteger(0);

	/**
	 * Each PendingIntent gets its own request code. Under FLAG_UPDATE_CURRENT a repeated code
	 * would overwrite the extras held by an older notification's intent.
	 */
	private static final AtomicInteger broadcastID = new AtomicInteger(0);

	/**
	 * For example, content "+Z1234#abc" splits into "+Z1234" and "abc". Characters 4–5 give code
	 * 34, which is STATUS, so no event is posted and no refresh is scheduled.
	 */
	public static void parseContent(XPGWifiDevice device, String content) {
		// The default of true means nothing is processed unless a stored false value exists for
		// this key.
		if (ConfigurationManager.instance().getBoolean("is_logout",
				true)) {
			return;
		}

		if (!content.startsWith("+Z")) {
			return;
		}

		String[] contents = content.split("#");
		if (contents != null) {
			// Requires a second field, and at least six characters in the first so that
			// substring(4, 6) stays in range.
			if (contents.length < 2 || contents[0].length() < 6) {
				return;
			}
			String code = contents[1];
			TYPE type = null;
			int tanceqiCode;
			try {
				// A non-numeric pair such as "+Z12ab" ends processing here.
				tanceqiCode = Integer.parseInt(contents[0].substring(4, 6));
			} catch (NumberFormatException e) {
				return;
			}
			// Codes 0–16, 36 and 41–43 are alarms, and 29–35 and 37–40 are status. Any other code
			// leaves type null, so no refresh is scheduled.
			if (tanceqiCode == 0) {
				type = TYPE.CALL_POLICE;
			} else if (tanceqiCode >= 1 && tanceqiCode <= 16) {
				type = TYPE.CALL_POLICE;
			} else if (tanceqiCode == 29 || tanceqiCode == 30 || tanceqiCode == 31
					|| tanceqiCode == 32 || tanceqiCode == 33 || tanceqiCode == 34
					|| tanceqiCode == 35 || tanceqiCode == 37 || tanceqiCode == 38
					|| tanceqiCode == 39 || tanceqiCode == 40) {
				type = TYPE.STATUS;
				// Only these three status codes also send the device and code to subscribers.
				if (tanceqiCode == 29 || tanceqiCode == 30 || tanceqiCode == 31) {
				EventBus.getDefault().post(
						new UpdateDeviceStateEvent(device,tanceqiCode));
				}

			} else if (tanceqiCode == 36 || tanceqiCode == 41 || tanceqiCode == 42
					|| tanceqiCode == 43) {
				type = TYPE.CALL_POLICE;
			}
			getTanceqiName(tanceqiCode);

			EncodeUtil.decUnicodeStr(code);

			if (type == TYPE.CALL_POLICE) {
				// Message what 0, delivered one second later, is the refresh branch of the handler
				// below.
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}

	}

	/**
	 * The no-argument Handler binds to the looper of whichever thread first loads PushUtil, and
	 * handleMessage runs on that thread; that thread must therefore have a looper.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				// What 0 only refreshes, and only when the main screen is on top. Any other what
				// value is an alert, whose Bundle supplies "areaname", "tanceqiname" and
				// "content", the same keys showNotify puts on its broadcast.
				if (msg.what == 0) {
					if (TextUtils.equals(SystemUtil.getTopActivityName(XNineApplication.getContext()), MainActivity.class.getName())) {
							EventBus.getDefault().post(new UpdateDeviceStateEvent("updateDeviceList"));
					}
				} else {
					Bundle bun = msg.getData();
					bun.getString("devicename");
					String areaname = bun.getString("areaname");
					String tanceqiname = bun.getString("tanceqiname");
					String content = bun.getString("content");

					// For example, areaname "3", tanceqiname "Door" and content "open" give the
					// area prefix, "3 ", the detector prefix, "Door open".
					final String contentStr = XNineApplication.getContext()
							.getString(R.string.xnine_push_fangqu)
							+ areaname
							+ " "
							+ XNineApplication.getContext().getString(
									R.string.xnine_push_tanceqi)
							+ tanceqiname
							+ " "
							+ content;

					final DeviceStateAlertDialog dialog = DeviceStateAlertDialog
							.getInstance(
									XNineApplication.getContext(),
									XNineApplication.getContext().getString(
											R.string.app_name), contentStr,
									XNineApplication.getContext().getString(
											R.string.xnine_alert_dialog_ok),
									XNineApplication.getContext().getString(
											R.string.xnine_alert_dialog_cancel));
					// OK does what PushReceiver does for a front screen: it starts the main screen
					// with "seerecord" and clear-top, then posts SeeRecordEvent.
					dialog.setOkBtnClicklistener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent i = new Intent(
									XNineApplication.getContext(),
									MainActivity.class);
							i.putExtra("seerecord", true);

							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							XNineApplication.getContext().startActivity(i);
							EventBus.getDefault().post(new SeeRecordEvent());
						}
					});
					dialog.setCancelBtnClicklistener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Window window = dialog.getWindow();

					// This window type lets a dialog built on the application context appear
					// without an activity; the platform requires the system-alert-window
					// permission for it.
					window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

					// 点亮屏幕
					PowerManager pm = (PowerManager) XNineApplication
							.getContext().getSystemService(
									Context.POWER_SERVICE);
					// Only when the screen is off: disable the keyguard until the dialog closes, and
					// add flags so the screen turns on and stays on while the dialog is shown.
					if (!pm.isScreenOn()) {
						KeyguardManager km = (KeyguardManager) XNineApplication
								.getContext().getSystemService(
										Context.KEYGUARD_SERVICE);
						final KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
						// 解锁
						kl.disableKeyguard();
						// Whenever the dialog is dismissed, by OK, by cancel or otherwise, the
						// keyguard disabled above is turned back on.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface d) {
								kl.reenableKeyguard();
							}
						});
						window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
					}
					// A dialog that is already showing only has its text replaced, rather than
					// show being called again.
					if (dialog.isShowing()) {
						dialog.setContent(contentStr);
					} else {
						dialog.show();
					}
				}

			}
		}
	};

	/**
	 * Maps a detector code to its string resource. Codes 0–16 and 29–43 each have one; any other
	 * code, such as 20 or -1, yields "".
	 */
	public static String getTanceqiName(int tanceqiCode) {
		String title = "";
		if (tanceqiCode == 0) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_zerozero);
		} else if (tanceqiCode == 1) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_zeroone);
		} else if (tanceqiCode == 2) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_zerotwo);
		} else if (tanceqiCode == 3) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_zerothree);
		} else if (tanceqiCode == 4) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_zerofour);
		} else if (tanceqiCode == 5) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_zerofive);
		} else if (tanceqiCode == 6) {
			title = XNineApplication
					.getContext()
					.getString(R.string.xnine_devicelist_record_tanceqi_zerosix);
		} else if (tanceqiCode == 7) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_zeroseven);
		} else if (tanceqiCode == 8) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_zeroeight);
		} else if (tanceqiCode == 9) {
			title = XNineApplication
					.getContext()
					.getString(R.string.xnine_devicelist_record_tanceqi_zeronine);
		} else if (tanceqiCode == 10) {
			title = XNineApplication
					.getContext()
					.getString(R.string.xnine_devicelist_record_tanceqi_ten);
		} else if (tanceqiCode == 11) {
			title = XNineApplication
					.getContext()
					.getString(R.string.xnine_devicelist_record_tanceqi_eleven);
		} else if (tanceqiCode == 12) {
			title = XNineApplication
					.getContext()
					.getString(R.string.xnine_devicelist_record_tanceqi_twelve);
		} else if (tanceqiCode == 13) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_thirteen);
		} else if (tanceqiCode == 14) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_fourteen);
		} else if (tanceqiCode == 15) {
			title = XNineApplication
					.getContext()
					.getString(R.string.xnine_devicelist_record_tanceqi_fifteen);
		} else if (tanceqiCode == 16) {
			title = XNineApplication
					.getContext()
					.getString(R.string.xnine_devicelist_record_tanceqi_sixteen);
		} else if (tanceqiCode == 29) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_twentynine);
		} else if (tanceqiCode == 30) {
			title = XNineApplication
					.getContext()
					.getString(R.string.xnine_devicelist_record_tanceqi_thirty);
		} else if (tanceqiCode == 31) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_thirtyone);
		} else if (tanceqiCode == 32) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_thirtytwo);
		} else if (tanceqiCode == 33) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_thirtythree);
		} else if (tanceqiCode == 34) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_thirtyfour);
		} else if (tanceqiCode == 35) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_thirtyfive);
		} else if (tanceqiCode == 36) {
			title = XNineApplication
					.getContext()
					.getString(R.string.xnine_devicelist_record_tanceqi_thirtysix);
		} else if (tanceqiCode == 37) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_thirtyseven);
		} else if (tanceqiCode == 38) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_thirtyeight);
		} else if (tanceqiCode == 39) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_thirtynine);
		} else if (tanceqiCode == 40) {
			title = XNineApplication
					.getContext()
					.getString(R.string.xnine_devicelist_record_tanceqi_fourty);
		} else if (tanceqiCode == 41) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_fourtyone);
		} else if (tanceqiCode == 42) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_fourtytwo);
		} else if (tanceqiCode == 43) {
			title = XNineApplication
					.getContext()
					.getString(
							R.string.xnine_devicelist_record_tanceqi_fourtythree);
		}
		return title;
	}

	/**
	 * Posts one notification per call. Tapping it sends a broadcast to DeviceStateReceiver
	 * carrying "devicename", "areaname", "tanceqiname" and "content".
	 */
	public static void showNotify(XPGWifiDevice device, String title,
			String areaName, String content, TYPE type) {
		NotificationManager manager = (NotificationManager) XNineApplication
				.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent();
		intent.setAction("com.system.xnine.receiver.changestate");
		intent.putExtra("devicename",
				DeviceUtil.getDeviceFinalName(device));
		intent.putExtra("areaname", areaName);
		intent.putExtra("tanceqiname", title);
		intent.putExtra("content", content);

		// Setting the class makes the broadcast explicit, so only DeviceStateReceiver gets it
		// whatever the action string.
		intent.setClass(XNineApplication.getContext(),
				DeviceStateReceiver.class);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(
				XNineApplication.getContext(), broadcastID.incrementAndGet(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String arName = XNineApplication.getContext().getString(
				R.string.xnine_push_fangqu)
				+ areaName;
		String des = DeviceUtil.getDeviceName(device) + "\n" + arName;
		NotificationCompat.Builder notification = new NotificationCompat.Builder(
				XNineApplication.getContext())
				.setSmallIcon(R.drawable.xnine_icon)
				.setTicker(
						XNineApplication.getContext().getString(
								R.string.app_name))
				.setContentTitle(
						XNineApplication.getContext().getString(
								R.string.app_name))
				.setContentText(
						XNineApplication.getContext().getString(
								R.string.xnine_push_fangqu)
								+ areaName
								+ " "
								+ XNineApplication.getContext().getString(
										R.string.xnine_push_tanceqi)
								+ title
								+ " "
								+ content).setContentIntent(pendingIntent);

		// The sound comes from the app's raw alarm resource. Because the defaults below include
		// only vibration, the default sound does not replace it.
		notification.setSound(Uri.parse("android.resource://"
				+ XNineApplication.getContext().getPackageName() + "/"
				+ R.raw.alarm));
		// Tapping removes the notification as well as firing its broadcast.
		notification.setAutoCancel(true);
		notification.setDefaults(Notification.DEFAULT_VIBRATE);
		manager.notify(notificationID.incrementAndGet(), notification.build());

	}

	/**
	 * Stores a message and then posts PushEvent. Being synchronized on PushUtil, it runs one at a
	 * time with getMsg and getTimeType.
	 */
	public synchronized static void addMsg(XPGWifiDevice device, String title,
			String areaNum, String tanceqiCode, String time) {
		PushHelper push = new PushHelper(XNineApplication.getContext());
		push.addPushMsg(device, title, areaNum, tanceqiCode, time);
		EventBus.getDefault().post(new PushEvent());

	}

	/**
	 * Passes lastId and size through unchanged; the adapter's reload calls this with (0, 0).
	 */
	public synchronized static List<PushMsg> getMsg(int lastId, int size) {
		PushHelper push = new PushHelper(XNineApplication.getContext());
		return push.getAllMsg(lastId, size);
	}

	public synchronized static List<PushMsgTimeType> getTimeType() {
		PushHelper push = new PushHelper(XNineApplication.getContext());
		return push.getTimeType();
	}

	/**
	 * Installs a listener on the current device that hands every received data map to
	 * BaseActivity.common; it does nothing when no current device is set.
	 */
	public static void addPushListener() {
		if (XNineApplication.CURRENT_DEVICE != null) {
			XNineApplication.CURRENT_DEVICE
					.setListener(new XPGWifiDeviceListener() {
						@Override
						public void didReceiveData(XPGWifiDevice device,
								ConcurrentHashMap<String, Object> dataMap,
								int result) {
							BaseActivity.common(device, dataMap);

						}
					});
		}
	}

}
