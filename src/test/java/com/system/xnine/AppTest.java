/*
 * Gives every screen test a shared setup: a @Before hook clears static singletons so state from
 * one test cannot leak into the next. Helpers then create a signed-in user, a Wi-Fi-joined host
 * and a bound current device through XPGWifiSDK listener callbacks. Orders the app sends are
 * recovered by reading the XPGWifiDevice log tag and decoding each set_host_data entry. hostSends
 * feeds host replies back and idles the main looper so handlers run. The remaining helpers wrap
 * Robolectric shadows to start activities, follow started intents, click, type and read views,
 * toasts and popups. Device tests call signIn, then currentDevice, before starting a screen.
 */
package com.system.xnine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.model.UserInfo;
import com.system.xnine.widget.DeviceStateAlertDialog;
import com.xtremeprog.xpgconnect.XPGWifiBinary;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: resets the static state Robolectric keeps between tests, signs users in and
 * adds hosts through the cloud stand-in, and reads what the app sent to a host from the
 * XPGWifiDevice log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static int accounts;

	@Before
	public void resetStatics() throws Exception {
		// Clearing EventBus's private default instance makes the next EventBus.getDefault() build
		// a new bus, so subscribers registered by activities in an earlier test do not receive
		// this test's events.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		// These fields are static and survive between tests in one JVM. Resetting them means each
		// test starts with no current host, an empty device list and no leftover state dialog.
		XNineApplication.CURRENT_DEVICE = null;
		BaseActivity.deviceslist = new ArrayList<XPGWifiDevice>();
		DeviceStateAlertDialog.mDialog = null;
	}

	/** Registers a new account with the cloud and stores its session as a login does. */
	protected static UserInfo signIn() {
		// The listener has to be set before registerUserByEmail because the result arrives through
		// didRegisterUser; the one-element array lets the anonymous listener hand it back. user[0]
		// is read right after the call, so the callback must have run by then or null is stored
		// and returned.
		final String account = "user" + (++accounts) + "@example.com";
		final UserInfo[] user = new UserInfo[1];
		XPGWifiSDK.sharedInstance().setListener(new XPGWifiSDKListener() {
			@Override
			public void didRegisterUser(int error, String errorMessage, String uid, String token) {
				user[0] = new UserInfo(uid, account, "secret", token);
			}
		});
		XPGWifiSDK.sharedInstance().registerUserByEmail(account, "secret");
		// Storing the user and clearing is_logout leaves the same state a successful login does,
		// so screens that look for a session treat the test as logged in.
		ConfigManager.setUser(user[0]);
		ConfigurationManager.instance().setBoolean("is_logout", false);
		return user[0];
	}

	/** A host that joined Wi-Fi, unbound. */
	protected static XPGWifiDevice newDevice() {
		final XPGWifiDevice[] made = new XPGWifiDevice[1];
		XPGWifiSDK.sharedInstance().setListener(new XPGWifiSDKListener() {
			@Override
			public void didSetDeviceWifi(int error, XPGWifiDevice device) {
				made[0] = device;
			}
		});
		// Uses the same pattern as signIn: didSetDeviceWifi must have fired by the time
		// setDeviceWifi returns, or made[0] is still null and currentDevice fails on
		// device.getDid().
		XPGWifiSDK.sharedInstance().setDeviceWifi("home", "wifipass",
				XPGWifiSDK.XPGWifiConfigureMode.XPGWifiConfigureModeAirLink, 60);
		return made[0];
	}

	/** A host bound to the user and logged in, made the current device. */
	protected static XPGWifiDevice currentDevice(UserInfo user) {
		XPGWifiDevice device = newDevice();
		// The host is bound with its own did and passcode, then logged in with the user's uid and
		// token. CURRENT_DEVICE is assigned last, which makes this host the one hostSends replies
		// through.
		XPGWifiSDK.sharedInstance().bindDevice(user.getUid(), user.getToken(), device.getDid(),
				device.getPasscode(), "");
		device.login(user.getUid(), user.getToken());
		XNineApplication.CURRENT_DEVICE = device;
		return device;
	}

	/** The orders the app wrote to hosts, decoded from set_host_data. */
	protected static List<String> orders() throws Exception {
		List<String> orders = new ArrayList<String>();
		// Each log line under the XPGWifiDevice tag is parsed as JSON, and the order text sits in
		// entity0.set_host_data. It is decoded with XPGWifiBinary and made into a String with the
		// platform charset. A line without that structure makes JSONObject throw. The list keeps
		// log order, oldest first.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XPGWifiDevice")) {
			JSONObject entity = new JSONObject(item.msg).getJSONObject("entity0");
			orders.add(new String(XPGWifiBinary.decode(entity.getString("set_host_data"))));
		}
		return orders;
	}

	/**
	 * Returns the newest order, or null when nothing has been logged yet.
	 */
	protected static String lastOrder() throws Exception {
		List<String> orders = orders();
		return orders.isEmpty() ? null : orders.get(orders.size() - 1);
	}

	/** Plays the current host's reply. */
	protected static void hostSends(String reply) {
		// Replies go to CURRENT_DEVICE, so currentDevice must run first or this throws
		// NullPointerException. Idling afterwards runs the main-thread handlers the reply
		// triggers, so assertions made after hostSends see the updated screen.
		XNineApplication.CURRENT_DEVICE.receiveFromHost(reply.getBytes());
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until background work on the pool has delivered its result. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times with a 10 ms sleep each round, about five seconds in all. Each
		// round idles the main looper so results posted from a background thread get delivered.
		// The final check throws if done never became true.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		if (!done.call()) {
			throw new AssertionError("background work did not finish");
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String str(int resId, Object... args) {
		return RuntimeEnvironment.getApplication().getString(resId, args);
	}

	/**
	 * setup() drives the activity through create, start, resume and visible, so its views and
	 * click listeners exist when this returns.
	 */
	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen an activity asked for, with the intent it gave. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Intent intent) throws Exception {
		// The class is loaded by the intent's component name, so the intent must be explicit;
		// otherwise getComponent() returns null and this throws.
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/**
	 * Takes and removes the next intent the activity started, or returns null when none is queued,
	 * so each call sees a new start.
	 */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Reads starts queued on the application rather than on an activity, as with the SMS intent
	 * checked in DeviceControlTest.
	 */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Idling after the click lets handlers and work posted by the click run before the test
	 * asserts. type, unlike click, does not idle the looper.
	 */
	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	protected static android.widget.PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Yields the resource id the view's drawable was created from, so toggle states can be
	 * compared with R.drawable constants.
	 */
	protected static int imageOf(android.widget.ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
