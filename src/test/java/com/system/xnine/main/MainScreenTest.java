/*
 * Exercises the main activity after signIn: its three-page tab host, its device list, the add
 * menu, unbinding from the list and the personal page. Devices are created and bound through
 * XPGWifiSDK and fed host replies with receiveFromHost. List rows are then rebuilt through the
 * adapter so their icons and names can be read. Effects from other screens arrive as EventBus
 * posts, and navigation is checked through the intent each click starts. Queries sent to devices
 * are read back from orders(), so counts taken before and after a refresh show whether a new query
 * went out.
 */
package com.system.xnine.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daltavio.xnineus.R;
import com.system.xnine.AppTest;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.base.BaseFragment;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.devicemodel.DeviceModelActivity;
import com.system.xnine.event.SeeRecordEvent;
import com.system.xnine.event.UpdateDeviceStateEvent;
import com.system.xnine.login.LoginActivity;
import com.system.xnine.model.UserInfo;
import com.system.xnine.model.eventbus.UpdateEvent;
import com.system.xnine.personal.DeviceActivity;
import com.system.xnine.personal.HelpActivity;
import com.system.xnine.widget.DoubleDialog;
import com.system.xnine.wifisetting.SettingHomeActivity;
import com.system.xnine.wifisetting.WifiSetTipsActivity;
import com.umeng.update.UpdateResponse;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zxing.CaptureActivity;

/** Main screen, device list, add menu, unbind from the list, Personal tab. */
public class MainScreenTest extends AppTest {

	/** A "+B?" reply: mode digit, then police / low / faults alert times in bytes 8-19. */
	private static byte[] statusReply(int mode, int policeTime) {
		// The buffer is exactly 20 bytes. "+B?" (3 bytes), the mode digit (1) and "0000" (4) fill
		// bytes 0-7, and three 4-byte big-endian ints fill bytes 8-19. For mode 1 and policeTime
		// 300, bytes 0-7 read +B?10000, bytes 8-11 hold 300 and the other two times are 0. A mode
		// above 9 adds a second digit and overflows the buffer.
		return ByteBuffer.allocate(20).put(("+B?" + mode + "0000").getBytes()).putInt(policeTime)
				.putInt(0).putInt(0).array();
	}

	private static View row(MainActivity main, XPGWifiDevice device) {
		ListView list = (ListView) main.findViewById(R.id.mine_home_list);
		// The row is built fresh from the adapter at the device's index in
		// BaseActivity.deviceslist, so it reflects current state without layout. This relies on
		// the adapter listing devices in that list's order, and the device must be in the list.
		return list.getAdapter().getView(BaseActivity.deviceslist.indexOf(device), null, list);
	}

	@Test
	public void pagerTabsBackKeyAndSeeRecord() {
		signIn();
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.tabMain_viewPager_fragmentContainer);
		// Three pages: the personal button selects page 2, and a SeeRecordEvent brings the pager
		// back to page 0 with the mine button checked again.
		assertEquals(3, pager.getAdapter().getCount());
		((RadioButton) main.findViewById(R.id.tabMain_radioButton_personal)).setChecked(true);
		assertEquals(2, pager.getCurrentItem());
		EventBus.getDefault().post(new SeeRecordEvent());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.tabMain_radioButton_mine)).isChecked());

		// Back on the main screen returns false from onKeyDown and shows a DoubleDialog, so the
		// activity is not closed directly by the key.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowDialog.getLatestDialog() instanceof DoubleDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void deviceListLogsInQueriesAndShowsTheHostState() throws Exception {
		UserInfo user = signIn();
		XPGWifiDevice bound = newDevice();
		// Only bound is bound to the user. discovered must still appear in the list, so the list
		// is expected to hold both bound and unbound devices.
		XPGWifiSDK.sharedInstance().bindDevice(user.getUid(), user.getToken(), bound.getDid(), bound.getPasscode(), "");
		XPGWifiDevice discovered = newDevice();
		// Setting bound as the current device is what leads the screen to log into it and send it
		// the "+B?" status query checked below.
		XNineApplication.CURRENT_DEVICE = bound;
		MainActivity main = start(MainActivity.class);
		// idle lets the queued login, discovery and query work run before anything is checked.
		idle();
		assertTrue(bound.isConnected());
		assertTrue(BaseActivity.deviceslist.contains(discovered));
		assertEquals(discovered, BaseFragment.findDeviceByMac(discovered.getMacAddress(), discovered.getDid()));
		assertTrue(orders().contains("+B?"));
		assertEquals(bound.getMacAddress(),
				((TextView) row(main, bound).findViewById(R.id.devicelist_item_name)).getText().toString());

		// Mode 1 with a police time of 300 and zero low and fault times. The row must then show
		// the home icon, the _nor lock icon, the police warning animation and the low warning
		// icon.
		bound.receiveFromHost(statusReply(1, 300));
		View row = row(main, bound);
		assertEquals(R.drawable.xnine_mine_devicelist_item_home, imageOf((ImageView) row.findViewById(R.id.devicelist_item_home)));
		assertEquals(R.drawable.xnine_mine_devicelist_item_lock_nor, imageOf((ImageView) row.findViewById(R.id.devicelist_item_lock)));
		assertEquals(R.drawable.xnine_devicelist_item_warning_police_framelist,
				imageOf((ImageView) row.findViewById(R.id.xnine_devicelist_item_warning_police)));
		assertEquals(R.drawable.xnine_devicelist_item_warning_low,
				imageOf((ImageView) row.findViewById(R.id.xnine_devicelist_item_warning_low)));

		// Posting state 29 for bound switches its lock icon from the _nor drawable to the plain
		// one.
		EventBus.getDefault().post(new UpdateDeviceStateEvent(bound, 29));
		assertEquals(R.drawable.xnine_mine_devicelist_item_lock,
				imageOf((ImageView) row(main, bound).findViewById(R.id.devicelist_item_lock)));

		// a name given in ModifyDeviceNameActivity shows in the row and on the screens it opens
		ConfigurationManager.instance().setString(bound.getMacAddress() + bound.getDid() + "device_name", "Hall");
		assertEquals("Hall", ((TextView) row(main, bound).findViewById(R.id.devicelist_item_name)).getText().toString());
		// The icon area opens the control screen with device_status 0 and the stored name, while
		// the name area opens the settings screen with the same name.
		row(main, bound).findViewById(R.id.devicelist_item_icon_layout).performClick();
		idle();
		Intent control = nextStarted(main);
		assertEquals(DeviceModelActivity.class.getName(), control.getComponent().getClassName());
		assertEquals(0, control.getIntExtra("device_status", -1));
		assertEquals("Hall", control.getStringExtra("device_name"));
		row(main, bound).findViewById(R.id.devicelist_item_name_layout).performClick();
		idle();
		Intent settings = nextStarted(main);
		assertEquals(SettingHomeActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("Hall", settings.getStringExtra("device_name"));

		// with devices listed, a refresh asks again and shows the login dialog, not the loading one
		int queries = orders().size();
		int dialogs = ShadowDialog.getShownDialogs().size();
		// A refresh with devices already listed must send exactly one more query and show exactly
		// one more dialog.
		click(main, R.id.mine_home_refresh);
		assertEquals(queries + 1, orders().size());
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void longPressUnbindsAndRefreshesTheList() {
		UserInfo user = signIn();
		XPGWifiDevice device = currentDevice(user);
		MainActivity main = start(MainActivity.class);
		idle();
		// A long press on the name area opens a popup whose bind entry reads unbind, because this
		// device is bound to the user.
		row(main, device).findViewById(R.id.devicelist_item_name_layout).performLongClick();
		PopupWindow popup = latestPopup();
		TextView bind = (TextView) popup.getContentView().findViewById(R.id.xnine_device_bind);
		assertEquals(str(R.string.xnine_device_unbind), bind.getText().toString());
		bind.performClick();
		idle();
		assertEquals(str(R.string.xnine_device_unbind_success), toast());
		// Unbinding clears the binding for this uid but keeps the device in the list.
		assertFalse(device.isBind(user.getUid()));
		assertTrue(BaseActivity.deviceslist.contains(device));
	}

	@Test
	public void addMenuOpensScannerAndWifiTips() {
		signIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.mine_home_add);
		View menu = latestPopup().getContentView();
		menu.findViewById(R.id.xnine_device_list_menu_scan_bind).performClick();
		assertEquals(CaptureActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// Each tap on add opens a fresh popup, so the second entry is found through latestPopup
		// again after the first one navigated away.
		click(main, R.id.mine_home_add);
		latestPopup().getContentView()
				.findViewById(R.id.xnine_device_list_menu_add).performClick();
		assertEquals(WifiSetTipsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void personalTabHelpDeviceUpgradeAndLogout() {
		signIn();
		ConfigurationManager.instance().setString("bind_channel_id", "channel1");
		MainActivity main = start(MainActivity.class);
		// With no update known, the label shows the current version, and the upgrade click below
		// opens no AlertDialog.
		assertEquals("V1.0.0", text(main, R.id.xnine_upgrade_version_name));
		click(main, R.id.xnine_personal_help_layout);
		assertEquals(HelpActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.xnine_personal_device_layout);
		assertEquals(DeviceActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		click(main, R.id.xnine_personal_upgrade_layout);
		assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		UpdateResponse update = new UpdateResponse();
		update.version = "2.0";
		// An UpdateEvent carrying a version turns the label into the upgrade prompt, and the next
		// click on it shows a dialog.
		EventBus.getDefault().post(new UpdateEvent(update));
		assertEquals(str(R.string.xnine_settinghome_upgrade), text(main, R.id.xnine_upgrade_version_name));
		click(main, R.id.xnine_personal_upgrade_layout);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Logout must stop JPush, clear the stored token and uid, set is_logout and open login
		// while finishing the main screen.
		click(main, R.id.xnine_personal_logout_layout);
		assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		assertNull(ConfigurationManager.instance().getString("seed.prefs.user.token"));
		assertNull(ConfigurationManager.instance().getString("seed.prefs.user.uid"));
		assertTrue(ConfigurationManager.instance().getBoolean("is_logout", false));
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
