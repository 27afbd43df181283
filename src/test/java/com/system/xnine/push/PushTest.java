/*
 * Covers how host messages, JPush broadcasts and local records feed the push layer. The test
 * registers itself on EventBus and collects every UpdateDeviceStateEvent, SeeRecordEvent and
 * PushEvent in events. Assertions then count what PushUtil posted and in what order. Alarm
 * notifications are posted with PushUtil.showNotify and tapped through their real PendingIntent,
 * and the resulting alert is read from DeviceStateAlertDialog.mDialog. Whether MainActivity is on
 * top changes both push-code handling and notification opening; topActivity fakes this through the
 * shadow ActivityManager.
 */
package com.system.xnine.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.PowerManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daltavio.xnineus.R;
import com.system.xnine.AppTest;
import com.system.xnine.LocalServer;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.db.PushHelper;
import com.system.xnine.event.SeeRecordEvent;
import com.system.xnine.event.UpdateDeviceStateEvent;
import com.system.xnine.main.MainActivity;
import com.system.xnine.main.SplashActivity;
import com.system.xnine.model.PushMsg;
import com.system.xnine.push.jpush.JPushReceiver;
import com.system.xnine.widget.DeviceStateAlertDialog;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Host push codes, alarm notification, push record store, push service receiver. */
public class PushTest extends AppTest {

	/**
	 * Holds every event received while this test is registered, in arrival order. JUnit makes a
	 * new instance for each test, so each test starts with an empty list.
	 */
	private final List<Object> events = new ArrayList<Object>();

	/**
	 * EventBus finds these public onEvent methods by name and parameter type, so the names and
	 * signatures must stay as they are for events to be collected.
	 */
	public void onEvent(UpdateDeviceStateEvent event) {
		events.add(event);
	}

	public void onEvent(SeeRecordEvent event) {
		events.add(event);
	}

	public void onEvent(PushEvent event) {
		events.add(event);
	}

	private static void topActivity(Class<?> screen) {
		// Only topActivity of a single task is set, so code that asks the ActivityManager for
		// running tasks sees this screen on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Test
	public void hostPushCodesPostStateEventsAndAskForRefresh() {
		XPGWifiDevice device = currentDevice(signIn());
		EventBus.getDefault().register(this);
		PushUtil.addPushListener();
		// Code 30 must post a state event at once, carrying 30 and the current device.
		hostSends("+Zab30#0041");
		assertEquals(1, events.size());
		assertEquals(30, ((UpdateDeviceStateEvent) events.get(0)).getStateId());
		assertEquals(device, ((UpdateDeviceStateEvent) events.get(0)).getDevice());

		topActivity(MainActivity.class);
		// With MainActivity on top, code 05 posts nothing right away. After one second a second
		// event arrives whose list flag reads updateDeviceList.
		hostSends("+Zab05#0041");
		assertEquals(1, events.size());
		idleFor(1000);
		assertEquals(2, events.size());
		assertEquals("updateDeviceList", ((UpdateDeviceStateEvent) events.get(1)).getUpdateDeviceList());

		// Codes 33, the single digit 5 and xx must post nothing, even after waiting a second.
		hostSends("+Zab33#0041");
		hostSends("+Zab5#0041");
		hostSends("+Zabxx#0041");
		idleFor(1000);
		assertEquals(2, events.size());

		// Once logged out, even code 29 is ignored.
		ConfigurationManager.instance().setBoolean("is_logout", true);
		hostSends("+Zab29#0041");
		assertEquals(2, events.size());
	}

	/** Posts an alarm notification through the app and taps it: its own PendingIntent reaches the receiver. */
	private DeviceStateAlertDialog tapAlarm(XPGWifiDevice device, String title, String area, String content)
			throws Exception {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling everything first means the one notification found afterwards is the one just
		// posted.
		manager.cancelAll();
		PushUtil.showNotify(device, title, area, content, PushUtil.TYPE.CALL_POLICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		// Sending the notification's own content intent takes the same path a tap would take.
		shown.get(0).contentIntent.send();
		idle();
		DeviceStateAlertDialog alert = DeviceStateAlertDialog.mDialog;
		assertTrue(alert.isShowing());
		// The alert text is the zone label, the area, a space, the sensor label, the title, a
		// space and the content. For area 03, title Fire and content alarm, that is zone label +
		// 03 + space + sensor label + Fire + space + alarm.
		assertEquals(str(R.string.xnine_push_fangqu) + area + " " + str(R.string.xnine_push_tanceqi) + title + " " + content,
				((TextView) alert.findViewById(R.id.content)).getText().toString());
		return alert;
	}

	@Test
	public void notificationTapShowsAlertThatOpensRecords() throws Exception {
		XPGWifiDevice device = currentDevice(signIn());
		// Closing the first alert with cancel lets the second one be shown fresh. Its OK button
		// then opens SplashActivity with seerecord set and closes the dialog.
		tapAlarm(device, "Fire", "03", "alarm").findViewById(R.id.btncancel).performClick();
		DeviceStateAlertDialog alert = tapAlarm(device, "Smoke alarm", "14", "kitchen");
		alert.findViewById(R.id.btnOK).performClick();
		Intent splash = nextStarted();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.getBooleanExtra("seerecord", false));
		assertFalse(alert.isShowing());

		// an alarm shown while the screen is off unlocks the keyguard until it is closed
		shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		// Message 1 carrying a content string is sent to the handler directly. With the screen
		// off, the keyguard must be disabled while the alert is up.
		Message alarm = PushUtil.handler.obtainMessage(1);
		alarm.getData().putString("content", "alarm");
		alarm.sendToTarget();
		idle();
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		assertFalse(shadowOf(keyguard).isEnabled());
		// Closing the alert must enable the keyguard again.
		DeviceStateAlertDialog.mDialog.findViewById(R.id.btncancel).performClick();
		idle();
		assertTrue(shadowOf(keyguard).isEnabled());
	}

	@Test
	public void recordStoreAddsReadsAndRemoves() throws Exception {
		XPGWifiDevice device = currentDevice(signIn());
		PushHelper store = new PushHelper(RuntimeEnvironment.getApplication());
		// The first removeAll clears any records from earlier use; the second finds none and
		// returns false.
		store.removeAll();
		assertFalse(store.removeAll());
		EventBus.getDefault().register(this);
		PushUtil.addMsg(device, "XNine", "01", "05", "1500000000");
		// The short pauses space the inserts apart in time, since records are later read and
		// removed by their getTime value.
		Thread.sleep(2);
		PushUtil.addMsg(device, "XNine", "02", "33", "1500000100");
		Thread.sleep(2);
		PushUtil.addMsg(device, "XNine", "03", "41", "1500200000");
		// Each addMsg posts exactly one event.
		assertEquals(3, events.size());
		// (0, 0) returns every record, in insertion order, so index 1 is area 02 with code 33.
		List<PushMsg> all = PushUtil.getMsg(0, 0);
		assertEquals(3, all.size());
		assertEquals("02", all.get(1).getAreaNum());
		assertEquals("33", all.get(1).getTanceqiCode());
		// Timestamps 1500000000 and 1500000100 are 100 apart and 1500200000 is 200000 further on;
		// the three must fall into two time types.
		assertEquals(2, PushUtil.getTimeType().size());
		// (1, 1) yields only the second record, the same one as index 1 above.
		List<PushMsg> page = PushUtil.getMsg(1, 1);
		assertEquals(1, page.size());
		assertEquals(all.get(1).getTime(), page.get(0).getTime());

		assertTrue(store.read(all.get(0).getTime()));
		// read reports true even for a time that matches no record.
		assertTrue(store.read("no such time"));
		HashMap<Integer, PushMsg> chosen = new HashMap<Integer, PushMsg>();
		// An empty selection map makes both readMap and removeMap return false.
		assertFalse(store.readMap(chosen));
		assertFalse(store.removeMap(chosen));
		chosen.put(1, all.get(1));
		assertTrue(store.readMap(chosen));
		assertTrue(store.removeMap(chosen));
		assertFalse(store.removeMsg("no such time"));
		assertTrue(store.removeMsg(all.get(0).getTime()));
		// After one record is removed through the map and one by time, one of the three remains.
		assertEquals(1, store.getAllMsg(0, 0).size());
		assertTrue(store.removeAll());
		assertTrue(store.getAllMsg(0, 0).isEmpty());
	}

	@Test
	public void registrationIsStoredAndSentWithTheAlias() throws Exception {
		signIn();
		// The local server answers every request with 200 and an empty JSON body, so the
		// registration upload can finish.
		try (LocalServer push = new LocalServer(80, 200, "{}")) {
			new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
					new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg5"));
			assertEquals("reg5", ConfigurationManager.instance().getString("bind_channel_id"));
			// The upload runs off the test thread, so the request list is polled until it fills.
			waitFor(() -> !push.requests.isEmpty());
			assertTrue(push.requests.get(0).startsWith("POST /gizwits_clound_push/push/clients "));
			assertTrue(push.requests.get(0).contains("\"cid\":\"reg5\""));
		}
	}

	@Test
	public void notificationsShowAlertOnlyWhenLoggedInAndOpenRecords() {
		signIn();
		EventBus.getDefault().register(this);
		Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, "Zone 3 fire");
		ConfigurationManager.instance().setBoolean("is_logout", true);
		// While is_logout is true, a received notification shows no alert.
		new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), received);
		assertNull(DeviceStateAlertDialog.mDialog);
		ConfigurationManager.instance().setBoolean("is_logout", false);
		new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), received);
		assertTrue(DeviceStateAlertDialog.mDialog.isShowing());
		assertEquals("Zone 3 fire", ((TextView) DeviceStateAlertDialog.mDialog.findViewById(R.id.content)).getText().toString());

		// Opening a notification starts SplashActivity; with MainActivity on top, opening one
		// posts a SeeRecordEvent instead.
		new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
		topActivity(MainActivity.class);
		new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		assertTrue(events.get(events.size() - 1) instanceof SeeRecordEvent);
	}
}
