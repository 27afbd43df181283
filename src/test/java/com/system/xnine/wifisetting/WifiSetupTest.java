/*
 * Drives the Wi-Fi setup screens under Robolectric: each test signs in, starts a screen, clicks
 * and types into its views, then follows the intent that screen started to the next one. State
 * moves between screens through intent extras, XNineApplication.CURRENT_DEVICE,
 * BaseActivity.deviceslist and the ConfigurationManager toggles, which the assertions read
 * directly. Device creation and binding go through XPGWifiSDK, which answers before the call
 * returns, so their toasts and effects can be checked right after the click.
 */
package com.system.xnine.wifisetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.daltavio.xnineus.R;
import com.system.xnine.AppTest;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.main.MainActivity;
import com.system.xnine.model.UserInfo;
import com.system.xnine.util.DeviceUtil;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** Add a device over Wi-Fi, SoftAP setup, bind from settings, device settings. */
public class WifiSetupTest extends AppTest {

	/**
	 * Explicit intent for a screen, so a test can add extras before starting it.
	 */
	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void airLinkSetupFromTipsToMainScreen() throws Exception {
		signIn();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Two scan results, so the network list must show exactly two rows.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "", -50, 2412),
				ShadowScanResult.newInstance("Office", "00:11:22:33:44:66", "", -60, 2412)));
		WifiSetTipsActivity tips = start(WifiSetTipsActivity.class);
		click(tips, R.id.xnine_setting_wifi_tips_next);
		WifiSetActivity set = follow(nextStarted(tips));

		// Pressing next before a network is chosen only shows the choose alert.
		click(set, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_setting_wifi_choose_alert), toast());
		ListView list = (ListView) set.findViewById(R.id.xnine_setting_wifi_set_list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("HomeNet", text(set, R.id.xnine_setting_wifi_set_enable_name));
		// device_name_clean serves as the Wi-Fi switch on this screen: the first click stores
		// wifi_toggle false and hides the list, the second stores true again.
		click(set, R.id.device_name_clean);
		// Each read passes the opposite of the expected value as default, so it passes only when
		// that value was actually stored.
		assertFalse(ConfigurationManager.instance().getBoolean("wifi_toggle", true));
		assertEquals(View.GONE, list.getVisibility());
		click(set, R.id.device_name_clean);
		assertTrue(ConfigurationManager.instance().getBoolean("wifi_toggle", false));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		click(set, R.id.modify_device_name_finish);
		WifiPwdInputActivity pwd = follow(nextStarted(set));
		assertEquals(str(R.string.xnine_setting_wifi_pwdinput_title, "HomeNet"), text(pwd, R.id.pwd_input_title));

		click(pwd, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_setting_wifi_pwdinput_alert), toast());
		type(pwd, R.id.wifi_pwd_input, "homepass");
		// With an SSID and a password the SDK creates the device at once, so the success toast and
		// the start of MainActivity follow from this one click.
		click(pwd, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_device_list_device_add_success), toast());
		assertEquals(MainActivity.class.getName(), nextStarted(pwd).getComponent().getClassName());
	}

	@Test
	public void failedSetupOffersRetryAndManualSoftAp() throws Exception {
		UserInfo user = signIn();
		// An empty wifi_ssid gives a failed setup, which shows the failure toast and reveals the
		// mode choice layout.
		WifiPwdInputActivity pwd = start(WifiPwdInputActivity.class, intent(WifiPwdInputActivity.class).putExtra("wifi_ssid", ""));
		type(pwd, R.id.wifi_pwd_input, "homepass");
		click(pwd, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_device_list_device_add_fail), toast());
		assertEquals(View.VISIBLE, pwd.findViewById(R.id.wifi_pwd_input_choose_model_layout).getVisibility());

		WifiPwdInputActivity named = start(WifiPwdInputActivity.class, intent(WifiPwdInputActivity.class).putExtra("wifi_ssid", "Cabin"));
		// The manual (SoftAP) choice must pass the SSID on, so a second screen is started with
		// Cabin.
		click(named, R.id.wifi_pwd_input_choose_model_shoudong);
		Intent manual = nextStarted(named);
		assertEquals("Cabin", manual.getStringExtra("wifi_ssid"));
		SoftApActivity softAp = follow(manual);
		assertEquals(str(R.string.xnine_setting_wifi_pwdinput_title, "Cabin"), text(softAp, R.id.softap_title));
		click(softAp, R.id.softap_confirm);
		assertEquals(str(R.string.xnine_setting_wifi_pwdinput_alert), toast());
		type(softAp, R.id.softap_pwd_input, "cabinpass");
		click(softAp, R.id.softap_confirm);
		assertEquals(str(R.string.xnine_device_list_device_add_success), toast());
		MainActivity main = follow(nextStarted(softAp));
		idle();
		// The device from this setup is the last in the list; setup alone leaves it unbound for
		// the user, unlike binding from settings below.
		XPGWifiDevice added = BaseActivity.deviceslist.get(BaseActivity.deviceslist.size() - 1);
		assertFalse(added.isBind(user.getUid()));
	}

	@Test
	public void settingsHomeRenamesAndBinds() throws Exception {
		UserInfo user = signIn();
		XPGWifiDevice device = newDevice();
		XNineApplication.CURRENT_DEVICE = device;
		// The phone's connected network, HomeNet, is what the settings screen shows as the Wi-Fi
		// name.
		WifiInfo connected = ShadowWifiInfo.newInstance();
		shadowOf(connected).setSSID("HomeNet");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(connected);
		SettingHomeActivity home = start(SettingHomeActivity.class,
				intent(SettingHomeActivity.class).putExtra("device_name", "Hall"));
		assertEquals("Hall", text(home, R.id.setting_home_device_name));
		assertEquals("HomeNet", text(home, R.id.setting_home_wifi_name));
		assertEquals(str(R.string.xnine_device_bind), text(home, R.id.setting_home_unbind_txt));

		click(home, R.id.setting_home_device_name_layout);
		Intent toRename = nextStarted(home);
		ModifyDeviceNameActivity rename = follow(toRename);
		assertEquals("Hall", text(rename, R.id.device_name));
		// Clearing the name and confirming shows the empty-name alert instead of saving.
		click(rename, R.id.device_name_clean);
		click(rename, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_setting_wifi_modify_devicename_alert), toast());
		type(rename, R.id.device_name, "Garage");
		click(rename, R.id.modify_device_name_finish);
		// The new name is stored for the device, so DeviceUtil reads it back without the screen's
		// result.
		assertEquals("Garage", DeviceUtil.getDeviceFinalName(device));
		// Robolectric does not pass results between screens by itself, so the rename result is
		// handed to home with its request code, which refreshes the shown name.
		shadowOf(home).receiveResult(toRename, ModifyDeviceNameActivity.REQUEST_CODE_MODIFY,
				shadowOf(rename).getResultIntent());
		assertEquals("Garage", text(home, R.id.setting_home_device_name));

		SettingHomeActivity again = start(SettingHomeActivity.class);
		click(again, R.id.setting_home_unbind_layout);
		assertEquals(str(R.string.common_bind_success), toast());
		// The bind answer arrives before the click returns, so the toast, the binding for this uid
		// and finishing are all visible at once.
		assertTrue(device.isBind(user.getUid()));
		assertTrue(again.isFinishing());
	}

	@Test
	public void wifiAndGsmSettings() throws Exception {
		signIn();
		XNineApplication.CURRENT_DEVICE = newDevice();
		SettingHomeActivity home = start(SettingHomeActivity.class);
		click(home, R.id.setting_home_wifi_name_layout);
		Intent toWifi = nextStarted(home);
		// isadd false marks the screen as opened from settings, which hides the next button and
		// the network list, as checked below.
		assertFalse(toWifi.getBooleanExtra("isadd", true));
		// Built through a controller rather than follow, so the test can pause, stop and destroy
		// it itself.
		ActivityController<WifiSetActivity> wifiScreen = Robolectric.buildActivity(WifiSetActivity.class, toWifi).setup();
		WifiSetActivity wifi = wifiScreen.get();
		assertEquals(View.GONE, wifi.findViewById(R.id.modify_device_name_finish).getVisibility());
		assertEquals(View.GONE, wifi.findViewById(R.id.xnine_setting_wifi_set_list).getVisibility());
		click(wifi, R.id.device_name_clean);
		assertFalse(ConfigurationManager.instance().getBoolean("wifi_toggle", true));
		assertEquals(View.GONE, wifi.findViewById(R.id.xnine_setting_wifi_set_list).getVisibility());
		// left with back: its rescans, which switch Wi-Fi back on, end with it
		click(wifi, R.id.actionBar_imageView_backBtn);
		// Once the screen is destroyed, Wi-Fi is turned off and 10 * 1000 of scheduled time is
		// run; Wi-Fi staying off shows no rescan outlived the screen.
		wifiScreen.pause().stop().destroy();
		WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);
		idleFor(10 * 1000);
		assertFalse(wifiManager.isWifiEnabled());

		click(home, R.id.setting_home_gprs_arrow_layout);
		GSMSetActivity gsm = follow(nextStarted(home));
		// The SIM number is checked first, then the host password, each missing one with its own
		// toast.
		click(gsm, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_setting_gsm_input_sim_hint), toast());
		type(gsm, R.id.xnine_setting_gsm_input_sim, "5557000");
		click(gsm, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_setting_gsm_input_host_hint), toast());
		type(gsm, R.id.xnine_setting_gsm_input_hostpwd, "1234");
		// Here the same view toggles GSM, storing gsm_toggle false and showing the off image.
		click(gsm, R.id.device_name_clean);
		assertFalse(ConfigurationManager.instance().getBoolean("gsm_toggle", true));
		assertEquals(R.drawable.xnine_device_setting_wifi_set_toggle_off, imageOf((ImageView) gsm.findViewById(R.id.device_name_clean)));
		// Saving writes the number and password to ConfigurationManager as gsm_num and gsm_pwd and
		// finishes the screen.
		click(gsm, R.id.modify_device_name_finish);
		assertEquals("5557000", ConfigurationManager.instance().getString("gsm_num"));
		assertEquals("1234", ConfigurationManager.instance().getString("gsm_pwd"));
		assertTrue(gsm.isFinishing());
		assertNull(toWifi.getStringExtra("wifi_ssid"));
	}
}
