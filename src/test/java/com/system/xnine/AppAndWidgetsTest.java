/*
 * Robolectric tests of the application's notifications and closeApplication, of ConfigManager over
 * ConfigurationManager's keys, of the string and device helpers, and of several dialogs and simple
 * screens. They check results through public getters and through shadows of the notification
 * manager and activities. Within each method, later steps read preferences and state left by
 * earlier ones, so the order of steps matters.
 */
package com.system.xnine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.jwkj.activity.ForwardDownActivity;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.devicemodel.AssociateActivity;
import com.system.xnine.mine.AddDeviceIdManuallyActivity;
import com.system.xnine.mine.AddDeviceResultActivity;
import com.system.xnine.model.AddressInfo;
import com.system.xnine.model.UserInfo;
import com.system.xnine.personal.HelpActivity;
import com.system.xnine.util.DeviceUtil;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.SystemUtil;
import com.system.xnine.widget.DeviceStateAlertDialog;
import com.system.xnine.widget.DoubleDialog;
import com.system.xnine.widget.LoadProgressDialog;
import com.system.xnine.widget.ModifyApplianceNameDialog;
import com.system.xnine.widget.ScanQRTipsDialog;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** App notifications, settings and helpers, dialogs and widgets, other screens. */
public class AppAndWidgetsTest extends AppTest {

	/**
	 * Casts the Robolectric application so that app-level methods such as showNotification can be
	 * called.
	 */
	private static XNineApplication app() {
		return (XNineApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads the posted notifications again on each call, so counts reflect the latest posts and
	 * removals.
	 */
	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void backgroundAndDownloadNotifications() {
		// The background notification and the download one use separate ids, so the count goes
		// from 1 to 2.
		app().showNotification();
		assertEquals(1, notifications().size());
		app().showDownNotification(17, 42);
		assertEquals(2, notifications().size());
		Notification down = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(XNineApplication.NOTIFICATION_DOWN_ID);
		// The PendingIntent's saved intent shows that the download notification opens
		// ForwardDownActivity, with the first argument as the state extra.
		Intent opens = shadowOf(down.contentIntent).getSavedIntent();
		assertEquals(ForwardDownActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(17, opens.getIntExtra("state", 0));
		// Posting again with 19 replaces the notification under the same id. Two hide calls then
		// leave none, which confirms no third notification was added.
		app().showDownNotification(19, 42);
		assertEquals(19, shadowOf(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(XNineApplication.NOTIFICATION_DOWN_ID).contentIntent).getSavedIntent().getIntExtra("state", 0));
		app().hideDownNotification();
		app().hideNotification();
		assertTrue(notifications().isEmpty());

		// Setting is_show_notify to false in jwkj_settings makes showNotification post nothing.
		app().getSharedPreferences("jwkj_settings", Context.MODE_PRIVATE).edit().putBoolean("is_show_notify", false).commit();
		app().showNotification();
		assertTrue(notifications().isEmpty());

		// Two live screens must be finished by closeApplication, while the screen destroyed
		// without finishing is left alone.
		Activity help = start(HelpActivity.class);
		Activity associate = start(AssociateActivity.class);
		// destroyed without finishing, as on rotation: no longer the app's
		Activity rotated = Robolectric.buildActivity(HelpActivity.class).setup().pause().stop().destroy().get();
		app().closeApplication();
		assertTrue(help.isFinishing());
		assertTrue(associate.isFinishing());
		assertFalse(rotated.isFinishing());
	}

	@Test
	public void configManagerKeepsUserAddressFlagsAndFonts() {
		ConfigManager.instance(app());
		// setUser writes through to ConfigurationManager, so the token can be read under
		// seed.prefs.user.token.
		ConfigManager.setUser(new UserInfo("u1", "eve@example.com", "pw", "t1"));
		assertEquals("t1", ConfigurationManager.instance().getString("seed.prefs.user.token"));
		// After clearUser, the uid and token are gone but the login account remains, the same
		// split cleanUser keeps.
		ConfigManager.clearUser();
		assertNull(ConfigManager.getUser());
		assertNull(ConfigurationManager.instance().getString("seed.prefs.user.token"));
		assertNull(ConfigurationManager.instance().getString("seed.prefs.user.uid"));
		assertEquals("eve@example.com", ConfigurationManager.instance().getString("seed.prefs.user.login_account"));

		AddressInfo address = new AddressInfo();
		address.setConsignee("Eve");
		address.setPhone("555");
		address.setAddress("1 Main St");
		address.setArea("Springfield");
		ConfigManager.setDefaultAddress(address);
		assertEquals("1 Main St", ConfigManager.getDefaultAddressInfo().getAddress());
		assertEquals("Springfield", ConfigManager.getDefaultAddressInfo().getArea());
		ConfigManager.saveAccout("5551111", app());
		assertEquals("5551111", ConfigManager.getAccout(app()));
		// Vibration starts off and reads true once set. The voice flag is written with
		// setVoicetatue and read with getVoiceStatue.
		assertFalse(ConfigManager.getVibratorStatue());
		ConfigManager.setVibratorStatue(app(), true);
		assertTrue(ConfigManager.getVibratorStatue());
		ConfigManager.setVoicetatue(app(), true);
		assertTrue(ConfigManager.getVoiceStatue());

		TextView label = new TextView(app());
		// Each setter keeps its font in a public static field and applies that same Typeface to
		// the label, which assertSame checks by identity.
		ConfigManager.setTypeface_DinRegular(app(), label);
		assertNotNull(ConfigManager.mFaceRegular);
		assertSame(ConfigManager.mFaceRegular, label.getTypeface());
		ConfigManager.setTypeface_DinMedium(app(), label);
		assertSame(ConfigManager.mFaceMedium, label.getTypeface());
	}

	@Test
	public void encodeUtilReadsHostReplies() throws Exception {
		// Each byte becomes two upper-case hex digits and a space, trailing space included.
		assertEquals("0A FF ", EncodeUtil.bytesToHex(new byte[] {0x0A, (byte) 0xFF}));
		// Four hex digits make one character, so 0041 and 0042 give A and B. The three-character
		// input and the lone space both give null.
		assertEquals("AB", EncodeUtil.decUnicodeStr("00410042"));
		assertNull(EncodeUtil.decUnicodeStr("041"));
		assertNull(EncodeUtil.decUnicodeStr(" "));
		// The result is trimmed again before comparing, so only its inner text is checked, not its
		// edges.
		assertEquals("+B?1", EncodeUtil.trim(" +B?1\n").trim());
		XPGWifiDevice device = currentDevice(signIn());
		final String[] got = new String[1];
		device.setListener(new com.xtremeprog.xpgconnect.XPGWifiDeviceListener() {
			@Override
			public void didReceiveData(XPGWifiDevice d, java.util.concurrent.ConcurrentHashMap<String, Object> map, int r) {
				got[0] = EncodeUtil.getCode(map);
			}
		});
		// Raw host bytes with a leading space and CR LF reach getCode through the listener's map
		// and come out as the bare word SUCCEED. An empty map gives an empty string.
		device.receiveFromHost(" SUCCEED\r\n".getBytes());
		assertEquals("SUCCEED", got[0]);
		assertEquals("", EncodeUtil.getCode(new java.util.concurrent.ConcurrentHashMap<String, Object>()));
	}

	@Test
	public void systemAndDeviceUtilRules() {
		// The CJK character counts as two, so two Latin letters plus one give 4, and null gives 0.
		assertEquals(4, SystemUtil.length("ab\u4e2d"));
		assertEquals(0, SystemUtil.length(null));
		assertEquals("abc", SystemUtil.getSubText("abc"));
		StringBuilder wide = new StringBuilder();
		for (int i = 0; i < 25; i++) {
			wide.append('\u4e2d');
		}
		// Twenty-five wide characters are cut to the first twenty plus an ellipsis, while short
		// text stays unchanged.
		assertEquals(wide.substring(0, 20) + "...", SystemUtil.getSubText(wide.toString()));
		assertEquals("http://api.gizwits.com/app/devicesseed/pic.jpg", SystemUtil.getPicUrl("/pic.jpg"));
		// The text is cut to n characters with ... added only when it is longer. Whitespace-only
		// text counts as empty, and a null device has an empty name.
		assertEquals("abcd...", DeviceUtil.getStrFomat("abcdef", 4, true));
		assertEquals("abc", DeviceUtil.getStrFomat("abc", 4, true));
		assertTrue(DeviceUtil.isEmpty("  "));
		assertEquals("", DeviceUtil.getDeviceName(null));

		signIn();
		XPGWifiDevice device = newDevice();
		// With no stored name, both name getters fall back to the MAC address.
		assertEquals(device.getMacAddress(), DeviceUtil.getDeviceName(device));
		assertEquals(device.getMacAddress(), DeviceUtil.getDeviceFinalName(device));
		// A custom name stored under MAC plus did plus device_name is what getDeviceFinalName then
		// prefers.
		ConfigurationManager.instance().setString(device.getMacAddress() + device.getDid() + "device_name", "Shed");
		assertEquals("Shed", DeviceUtil.getDeviceFinalName(device));

		File storage = app().getCacheDir();
		// The storage directory is Show under the stored path, and the cache dir lets the test
		// avoid external storage.
		ConfigurationManager.instance().setString("seed.prefs.storage.path", storage.getPath());
		assertEquals(new File(storage, "Show"), SystemUtil.getSDRootStorageDirectory());
	}

	@Test
	public void dialogs() {
		Activity host = start(AssociateActivity.class);
		final boolean[] ok = new boolean[1];
		DoubleDialog twoButtons = new DoubleDialog(host, "Sure?", "Yes", "No");
		twoButtons.setOkBtnClicklistener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok[0] = true;
			}
		});
		twoButtons.show();
		// A two-button dialog built without a title hides its title view. OK runs the registered
		// listener, and cancel dismisses.
		assertEquals(View.GONE, twoButtons.findViewById(R.id.title).getVisibility());
		assertEquals("Sure?", ((TextView) twoButtons.findViewById(R.id.content)).getText().toString());
		twoButtons.findViewById(R.id.btnOK).performClick();
		assertTrue(ok[0]);
		twoButtons.findViewById(R.id.btncancel).performClick();
		assertFalse(twoButtons.isShowing());

		// For a live host, getInstance returns the same dialog even with new texts, so setContent
		// is how its text changes.
		DeviceStateAlertDialog alert = DeviceStateAlertDialog.getInstance(host, "Title", "first", "OK", null);
		assertSame(alert, DeviceStateAlertDialog.getInstance(host, "Other", "second", "OK", "Cancel"));
		alert.show();
		// The first call's null cancel label hides the button, and the later call with Cancel does
		// not bring it back.
		assertEquals(View.GONE, alert.findViewById(R.id.btncancel).getVisibility());
		alert.setContent("second");
		assertEquals("second", ((TextView) alert.findViewById(R.id.content)).getText().toString());
		alert.findViewById(R.id.btnOK).performClick();
		assertFalse(alert.isShowing());
		// once its screen is gone, the next screen gets its own dialog
		host.finish();
		Activity next = start(AssociateActivity.class);
		// Only a fresh instance for the new host would take the text third from getInstance.
		DeviceStateAlertDialog nextAlert = DeviceStateAlertDialog.getInstance(next, "Title", "third", "OK", null);
		nextAlert.show();
		assertEquals("third", ((TextView) nextAlert.findViewById(R.id.content)).getText().toString());

		// The finished host still serves as the owner here, and setName reads back through getName
		// once the dialog is shown.
		ModifyApplianceNameDialog name = new ModifyApplianceNameDialog(host);
		name.show();
		name.setName("Fan");
		assertEquals("Fan", name.getName());

		ScanQRTipsDialog tips = new ScanQRTipsDialog(host);
		tips.show();
		tips.findViewById(R.id.scan_qr_dialog_know).performClick();
		assertFalse(tips.isShowing());

		LoadProgressDialog loading = new LoadProgressDialog(host);
		loading.show();
		assertTrue(loading.isShowing());
	}

	@Test
	public void titlebarAndOtherScreens() {
		HelpActivity help = start(HelpActivity.class);
		// Title and body come from string resources, and back finishes the screen even though
		// HelpActivity sets no listeners itself.
		assertEquals(str(R.string.xnine_help_title), text(help, R.id.actionBar_textView_title));
		assertEquals(str(R.string.xnine_help_content), text(help, R.id.help_content));
		click(help, R.id.actionBar_imageView_backBtn);
		assertTrue(help.isFinishing());

		AddDeviceIdManuallyActivity manual = start(AddDeviceIdManuallyActivity.class);
		// Back returns the typed MAC to the caller as result code 100 with extra mac, then
		// finishes the screen.
		type(manual, R.id.add_deviceid_manually_input, "ACCF23009999");
		click(manual, R.id.actionBar_imageView_backBtn);
		assertEquals(100, shadowOf(manual).getResultCode());
		assertEquals("ACCF23009999", shadowOf(manual).getResultIntent().getStringExtra("mac"));
		assertTrue(manual.isFinishing());

		AssociateActivity associate = start(AssociateActivity.class);
		click(associate, R.id.associate_finish);
		assertTrue(associate.isFinishing());

		assertFalse(start(AddDeviceResultActivity.class).isFinishing());
	}
}
