/*
 * Exercises the device control screens against a signed-in user and a bound current host. The
 * tests cover how DeviceManager routes an order by the wifi_toggle setting and the network state,
 * and how the mode screen sends arm, home and disarm and recolours its buttons from host replies
 * and UpdateDeviceStateEvent. They also check how the zone overview builds its rows from a +J?
 * reply, and how appliance lines are switched and renamed. Orders are read from the device log and
 * replies injected through the current host.
 */
package com.system.xnine.devicemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.AppTest;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.event.UpdateDeviceStateEvent;
import com.system.xnine.main.ApplianceControllerActivity;
import com.system.xnine.manager.DeviceManager;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** GSM fallback, arm / home / disarm, zone overview, appliance lines. */
public class DeviceControlTest extends AppTest {

	/**
	 * Opaque white is the text colour of the selected mode button; the other buttons use a
	 * different colour.
	 */
	private static final int WHITE = 0xFFFFFFFF;

	@Test
	public void ordersGoBySmsWhenWifiSendingIsOffAndNowhereWithoutNetwork() throws Exception {
		currentDevice(signIn());
		// With wifi_toggle false, the order is not written to the host. It goes to an
		// ACTION_SENDTO intent addressed to gsm_num, with gsm_pwd put in front of the order text.
		ConfigurationManager.instance().setBoolean("wifi_toggle", false);
		ConfigurationManager.instance().setString("gsm_num", "5558000");
		ConfigurationManager.instance().setString("gsm_pwd", "4321");
		DeviceManager.instance().sendOrder("set_host_data", "+A1");
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5558000", sms.getDataString());
		assertEquals("4321+A1", sms.getStringExtra("sms_body"));
		assertTrue(orders().isEmpty());

		// With Wi-Fi sending on but no active network, the order is dropped with a
		// network-unavailable toast and nothing reaches the host log.
		ConfigurationManager.instance().setBoolean("wifi_toggle", true);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DeviceManager.instance().sendOrder("set_host_data", "+A1");
		assertEquals(str(R.string.common_network_unavailable), toast());
		assertTrue(orders().isEmpty());
	}

	@Test
	public void armHomeDisarmFollowTheHost() throws Exception {
		currentDevice(signIn());
		DeviceModelActivity model = start(DeviceModelActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				DeviceModelActivity.class).putExtra("device_name", "Hall").putExtra("device_status", 1));
		assertEquals("Hall", text(model, R.id.device_model_home_title));
		assertEquals(WHITE, ((TextView) model.findViewById(R.id.xnine_model_home)).getCurrentTextColor());
		assertTrue(orders().contains("+B?"));

		// Out, home and disarm send +A0, +A1 and +A2. The disarm click moves the highlight at
		// once, before any reply.
		click(model, R.id.xnine_model_out);
		assertEquals("+A0", lastOrder());
		click(model, R.id.xnine_model_home);
		assertEquals("+A1", lastOrder());
		click(model, R.id.xnine_model_disarm);
		assertEquals("+A2", lastOrder());
		assertEquals(WHITE, ((TextView) model.findViewById(R.id.xnine_model_disarm)).getCurrentTextColor());
		assertFalse(WHITE == ((TextView) model.findViewById(R.id.xnine_model_home)).getCurrentTextColor());
		// SUCCEED and ERROR replies turn into the operate success and fail toasts.
		hostSends("SUCCEED");
		assertEquals(str(R.string.common_operate_success), toast());
		hostSends("ERROR");
		assertEquals(str(R.string.common_operate_fail), toast());

		// A +B?0 reply selects out. Posting UpdateDeviceStateEvent(30) on the default bus then
		// moves the highlight to home, so the buttons follow whichever of the two came last.
		hostSends("+B?0");
		assertEquals(WHITE, ((TextView) model.findViewById(R.id.xnine_model_out)).getCurrentTextColor());
		EventBus.getDefault().post(new UpdateDeviceStateEvent(30));
		assertEquals(WHITE, ((TextView) model.findViewById(R.id.xnine_model_home)).getCurrentTextColor());

		click(model, R.id.xnine_device_model_home_video);
		assertEquals(com.jwkj.activity.LoginActivity.class.getName(), nextStarted(model).getComponent().getClassName());
		click(model, R.id.xnine_device_model_home_shutdown);
		assertEquals(ApplianceControllerActivity.class.getName(), nextStarted(model).getComponent().getClassName());
		click(model, R.id.modify_device_name_finish);
		assertEquals(DeviceSettingActivity.class.getName(), nextStarted(model).getComponent().getClassName());
	}

	private static List<String> rows(ListView list) {
		// The list has header views, so rows are read from the wrapped adapter to skip them. Each
		// row is either a section title with area_title or an entry with area_name.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(textOf(adapter.getView(i, null, list)));
		}
		return rows;
	}

	private static String textOf(android.view.View row) {
		TextView title = (TextView) row.findViewById(R.id.area_title);
		return title != null ? title.getText().toString() : ((TextView) row.findViewById(R.id.area_name)).getText().toString();
	}

	@Test
	public void zoneOverviewListsControllersZonesAndRfid() throws Exception {
		currentDevice(signIn());
		DeviceModelActivity model = start(DeviceModelActivity.class);
		assertTrue(orders().contains("+J?"));
		// The reply holds ten controller digits, 24 two-digit zone types and four RFID digits. The
		// two 1s among the controller digits give controllers 1 and 2. Zone 1 with 02 and zone 3
		// with 10 are the only zones listed, each under its two-digit number and type name, and 00
		// zones are left out. The single 1 among the RFID digits gives RFID 1.
		StringBuilder reply = new StringBuilder("+J?1010000000");
		for (int zone = 1; zone <= 24; zone++) {
			reply.append(zone == 1 ? "02" : zone == 3 ? "10" : "00");
		}
		hostSends(reply.append("1000").toString());
		ListView list = (ListView) model.findViewById(R.id.xnine_device_model_relationship_device_list);
		List<String> expected = new ArrayList<String>();
		expected.add(str(R.string.xnine_model_devices_controller));
		expected.add(str(R.string.xnine_model_devices_controller) + 1);
		expected.add(str(R.string.xnine_model_devices_controller) + 2);
		expected.add(str(R.string.xnine_model_devices_wifi));
		expected.add("01:" + str(R.string.xnine_model_devices_wifi_yangan));
		expected.add("03:" + str(R.string.xnine_model_devices_wifi_menci));
		expected.add(str(R.string.xnine_model_devices_rfid));
		expected.add(str(R.string.xnine_model_devices_rfid) + 1);
		assertEquals(expected, rows(list));

		// Clicking the first list position sends exactly one more order, a fresh +J? query.
		int asked = orders().size();
		list.getAdapter().getView(0, null, list).performClick();
		idle();
		assertEquals(asked + 1, orders().size());
		assertEquals("+J?", lastOrder());
	}

	@Test
	public void applianceLinesFollowTheHostAndAreRenamed() throws Exception {
		XPGWifiDevice device = currentDevice(signIn());
		ApplianceControllerActivity lines = start(ApplianceControllerActivity.class);
		assertEquals("+C?", lastOrder());
		// The first digit drives the no-line toggle, then one digit per line from one to eight.
		// Here 0 leaves the no-line toggle off, 1111 turns lines one to four on and 0000 leaves
		// lines five to eight off.
		hostSends("+C?011110000");
		assertEquals(R.drawable.xnine_device_setting_wifi_set_toggle_off,
				imageOf((ImageView) lines.findViewById(R.id.xnine_appliance_controller_line_no_toggle)));
		assertEquals(R.drawable.xnine_device_setting_wifi_set_toggle_on,
				imageOf((ImageView) lines.findViewById(R.id.xnine_appliance_controller_line_four_toggle)));
		assertEquals(R.drawable.xnine_device_setting_wifi_set_toggle_off,
				imageOf((ImageView) lines.findViewById(R.id.xnine_appliance_controller_line_five_toggle)));
		// A toggle click sends +C, the two-digit line number and the new state at once. Line one
		// was on, so it sends 0, and line eight was off, so it sends 1.
		click(lines, R.id.xnine_appliance_controller_line_one_toggle);
		assertEquals("+C010", lastOrder());
		click(lines, R.id.xnine_appliance_controller_line_eight_toggle);
		assertEquals("+C081", lastOrder());

		// The rename is applied when the dialog is dismissed. The name is shown, stored under the
		// host MAC plus the line word, and read back by a new screen; an empty name is refused
		// with a toast.
		click(lines, R.id.xnine_appliance_controller_line_two_edit);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).setText("Porch light");
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertEquals("Porch light", text(lines, R.id.xnine_appliance_controller_line_two));
		assertEquals("Porch light", ConfigurationManager.instance().getString(device.getMacAddress() + "two"));
		assertEquals("Porch light", text(start(ApplianceControllerActivity.class), R.id.xnine_appliance_controller_line_two));

		click(lines, R.id.xnine_appliance_controller_line_three_edit);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).setText("");
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertEquals(str(R.string.xnine_appliance_controller_alert), toast());
	}
}
