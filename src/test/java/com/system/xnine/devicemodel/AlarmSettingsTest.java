/*
 * Drives each alarm settings screen against a signed-in user and a bound current host. The tests
 * check the query orders a screen sends when opened, how it fills its fields from the host's
 * reply, which input it refuses, and the exact order string it writes on save. Orders are read
 * back with lastOrder and replies injected with hostSends, so every test first calls
 * currentDevice. The pager test checks navigation only, reading the next started intent after each
 * tile click.
 */
package com.system.xnine.devicemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.daltavio.xnineus.R;
import com.system.xnine.AppTest;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.widget.DoubleDialog;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings pager, the alarm settings screens. */
public class AlarmSettingsTest extends AppTest {

	/**
	 * Toggle images are compared by drawable resource id through imageOf.
	 */
	private static final int ON = R.drawable.xnine_device_setting_wifi_set_toggle_on;
	private static final int OFF = R.drawable.xnine_device_setting_wifi_set_toggle_off;

	private static int toggle(Activity screen, int id) {
		return imageOf((ImageView) screen.findViewById(id));
	}

	@Test
	public void pagerTilesOpenTheirScreensAndIndicatorFollows() {
		currentDevice(signIn());
		DeviceSettingActivity settings = start(DeviceSettingActivity.class);
		ViewPager pager = (ViewPager) settings.findViewById(R.id.set_layout);
		// The settings pager has two pages. The LinkedHashMap keeps the tile click order fixed, so
		// each click is checked against the screen it must open, in the same order every run.
		assertEquals(2, pager.getAdapter().getCount());
		Map<Integer, Class<?>> pageOne = new LinkedHashMap<Integer, Class<?>>();
		pageOne.put(R.id.left_1, SavePhoneActivity.class);
		pageOne.put(R.id.left_2, SoundLinkageActivity.class);
		pageOne.put(R.id.left_3, ArmDelayActivity.class);
		pageOne.put(R.id.right_1, SmsNotifySettingActivity.class);
		pageOne.put(R.id.right_2, DefenseAreaAttrActivity.class);
		pageOne.put(R.id.right_3, FamilyNoActivity.class);
		Fragment one = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		for (Map.Entry<Integer, Class<?>> tile : pageOne.entrySet()) {
			one.getView().findViewById(tile.getKey()).performClick();
			assertEquals(tile.getValue().getName(), nextStarted(settings).getComponent().getClassName());
		}
		Fragment two = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
		two.getView().findViewById(R.id.left_1).performClick();
		assertEquals(UserPwdActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		two.getView().findViewById(R.id.right_1).performClick();
		assertEquals(CIDManagerActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

		// Moving to the second page swaps the indicator images, so page2 gets the selected tab
		// drawable and page1 the normal one.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.gudie_tab_p, imageOf((ImageView) settings.findViewById(R.id.page2)));
		assertEquals(R.drawable.guide_tab_n, imageOf((ImageView) settings.findViewById(R.id.page1)));
	}

	@Test
	public void hostResetAsksFirstThenSendsP1() throws Exception {
		currentDevice(signIn());
		DeviceSettingActivity settings = start(DeviceSettingActivity.class);
		ViewPager pager = (ViewPager) settings.findViewById(R.id.set_layout);
		Fragment two = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
		two.getView().findViewById(R.id.left_2).performClick();
		// The reset is not sent on the tile click; it waits for OK in the DoubleDialog, which is
		// why no order exists before btnOK.
		DoubleDialog confirm = (DoubleDialog) ShadowDialog.getLatestDialog();
		assertTrue(orders().isEmpty());
		confirm.findViewById(R.id.btnOK).performClick();
		assertEquals("+P1", lastOrder());
		// The plain SUCCEED reply is what produces the reset success toast.
		hostSends("SUCCEED");
		assertEquals(str(R.string.common_reset_success), toast());
	}

	@Test
	public void alarmPhonesFillFromHostAndSaveAllFive() throws Exception {
		currentDevice(signIn());
		SavePhoneActivity phones = start(SavePhoneActivity.class);
		// Opening the screen queries all five phone slots in a single order.
		assertEquals("+D1?+D2?+D3?+D4?+D5?", lastOrder());
		// Each slot value is a type digit followed by the number. 0123 fills 123 with the phone
		// toggle selected, 1456 fills 456 with the SMS toggle selected, and a lone 0 leaves the
		// field empty with no type selected, as slot three shows.
		hostSends("+D1?0123+D2?1456+D3?0+D4?0+D5?0");
		assertEquals("123", text(phones, R.id.save_phone_input_one));
		assertEquals("456", text(phones, R.id.save_phone_input_two));
		assertEquals(R.drawable.xnine_device_setting_save_phone_phone_p, toggle(phones, R.id.save_phone_phone_one));
		assertEquals(R.drawable.xnine_device_setting_save_phone_sms_p, toggle(phones, R.id.save_phone_sms_two));
		assertEquals(R.drawable.xnine_device_setting_save_phone_phone_n, toggle(phones, R.id.save_phone_phone_three));

		type(phones, R.id.save_phone_input_three, "789");
		click(phones, R.id.modify_device_name_finish);
		// A typed number with no type chosen is refused with a toast; picking SMS for slot three
		// lets the save go through.
		assertEquals(str(R.string.common_choose_savephone_type), toast());
		click(phones, R.id.save_phone_sms_three);
		click(phones, R.id.modify_device_name_finish);
		// The save writes every slot: filled slots as type digit plus number (0 123, 1 456, 1
		// 789), and the empty fourth and fifth slots as #. The screen then finishes.
		assertEquals("+D10123+D21456+D31789+D4#+D5#", lastOrder());
		assertTrue(phones.isFinishing());
	}

	@Test
	public void soundLinkageReadsTheChosenZone() throws Exception {
		currentDevice(signIn());
		SoundLinkageActivity sound = start(SoundLinkageActivity.class);
		assertEquals("+I?", lastOrder());
		// Since +I? is three characters long, i equals the position in the reply, so only the
		// characters at positions 4 and 35 are 1.
		StringBuilder flags = new StringBuilder("+I?");
		for (int i = 3; i < 60; i++) {
			flags.append(i == 4 || i == 35 ? '1' : '0');
		}
		hostSends(flags.toString());
		// With the default zone the flag at position 4 drives the inside-sound toggle. After
		// choosing spinner position 2, the same reply shows inside off and Wi-Fi sound on, so the
		// screen reads different flags for each zone.
		assertEquals(ON, toggle(sound, R.id.sound_linkage_inside_sound_toggle));
		assertEquals(OFF, toggle(sound, R.id.sound_linkage_wifi_sound_toggle));
		((Spinner) sound.findViewById(R.id.sound_area_list)).setSelection(2);
		idle();
		// The same reply is played again after the zone change so the toggles are read for the new
		// zone.
		hostSends(flags.toString());
		assertEquals(OFF, toggle(sound, R.id.sound_linkage_inside_sound_toggle));
		assertEquals(ON, toggle(sound, R.id.sound_linkage_wifi_sound_toggle));
		click(sound, R.id.sound_linkage_inside_sound_toggle);
		click(sound, R.id.modify_device_name_finish);
		// Saving writes both toggles for the zone chosen at spinner position 2; with inside sound
		// just switched on, both parts end in 1.
		assertEquals("+I0311+I0321", lastOrder());
	}

	@Test
	public void armDelayFillsAndChecksTwoDigitSeconds() throws Exception {
		currentDevice(signIn());
		ArmDelayActivity delay = start(ArmDelayActivity.class);
		assertEquals("+G?+H?", lastOrder());
		// Delays arrive as two-digit values and fill the fields unchanged, leading zero included.
		hostSends("+G?05+H?30");
		assertEquals("05", text(delay, R.id.arm_delay_input));
		assertEquals("30", text(delay, R.id.call_police_delay));
		// Both fields empty give the input-data toast. A single digit such as 5 gives the time
		// alert, and so does 60, while 45 with 10 is accepted.
		type(delay, R.id.arm_delay_input, "");
		type(delay, R.id.call_police_delay, "");
		click(delay, R.id.modify_device_name_finish);
		assertEquals(str(R.string.common_input_data), toast());
		type(delay, R.id.arm_delay_input, "5");
		click(delay, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_device_common_time_alert), toast());
		type(delay, R.id.arm_delay_input, "60");
		type(delay, R.id.call_police_delay, "10");
		click(delay, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_device_common_time_alert), toast());
		type(delay, R.id.arm_delay_input, "45");
		click(delay, R.id.modify_device_name_finish);
		// Accepted values go out as +G then +H with the typed text, and the screen finishes.
		assertEquals("+G45+H10", lastOrder());
		assertTrue(delay.isFinishing());
	}

	@Test
	public void smsNoticeFillsNumberAndFourToggles() throws Exception {
		currentDevice(signIn());
		SmsNotifySettingActivity sms = start(SmsNotifySettingActivity.class);
		assertEquals("+E?+F?", lastOrder());
		// +E? carries the notify number. The four digits after +F? set the four toggles, so the
		// first toggle shows on and the arm toggle shows off.
		hostSends("+E?12345+F?1011");
		assertEquals("12345", text(sms, R.id.smsnotify_num_input));
		assertEquals(ON, toggle(sms, R.id.sound_linkage_inside_sound_toggle));
		assertEquals(OFF, toggle(sms, R.id.smsnotify_arm_toggle));
		click(sms, R.id.smsnotify_detector_online_toggle);
		click(sms, R.id.modify_device_name_finish);
		// Saving writes the number, then four +F parts numbered 1, 2, 4 and 5. The host sent 1 0 1
		// 1 for them, and the save sends 1 0 1 0, so the clicked detector-online toggle is the one
		// behind +F5.
		assertEquals("+E12345+F11+F20+F41+F50", lastOrder());
	}

	@Test
	public void zoneListNamesAndZoneScreenOrders() throws Exception {
		XPGWifiDevice device = currentDevice(signIn());
		DefenseAreaAttrActivity zones = start(DefenseAreaAttrActivity.class);
		ListView list = (ListView) zones.findViewById(R.id.defense_area_list);
		// The list holds 32 rows and row position 14 carries zone 12, so zone numbers sit two
		// positions behind row positions.
		assertEquals(32, list.getAdapter().getCount());
		String zone12 = str(R.string.xnine_device_setting_defense_area_attr_replace, "12");
		android.view.View row = list.getAdapter().getView(14, null, list);
		assertEquals(zone12, ((android.widget.TextView) row.findViewById(R.id.area_name)).getText().toString());
		row.findViewById(R.id.item_layout).performClick();
		Intent toZone = nextStarted(zones);
		// Clicking a row passes the zone number to the zone screen as a two-digit string extra
		// named index.
		assertEquals("12", toZone.getStringExtra("index"));

		ModifyDefenseAreaActivity zone = follow(toZone);
		// Opening zone 12 asks for the delay flags with +K? and for zone 12's content with +L12?.
		assertEquals("+K?+L12?", lastOrder());
		// The eight digits after +L12? come back as the text AB, so the content travels as four
		// hex digits per character.
		hostSends("+K?0000+L12?00410042");
		assertEquals("AB", text(zone, R.id.xnine_content_input));
		assertEquals(R.drawable.xnine_device_setting_modify_defense_area_toggle_off,
				toggle(zone, R.id.modify_defense_area_delay_toggle_off));
		// Toggling the delay sends a +K order for zone 12 at once, without the finish button.
		click(zone, R.id.modify_defense_area_delay_toggle_off);
		assertEquals("+K121", lastOrder());
		// Study, delete and add send +J1, +J2 and +J3 followed by the zone number. The study
		// result arrives as +J1OK or +J1NO, and each gives its own toast.
		click(zone, R.id.modify_defense_area_study);
		assertEquals("+J112", lastOrder());
		hostSends("+J1OK");
		assertEquals(str(R.string.xnine_device_setting_defense_area_modify_study_success), toast());
		hostSends("+J1NO");
		assertEquals(str(R.string.xnine_device_setting_defense_area_modify_study_fail), toast());
		click(zone, R.id.modify_defense_area_delete);
		assertEquals("+J212", lastOrder());
		// Add opens another screen for a code. The test hands back RESULT_OK with code A1B2
		// itself, and that code is appended to the +J3 order.
		click(zone, R.id.modify_defense_area_add);
		org.robolectric.Shadows.shadowOf(zone).receiveResult(nextStarted(zone),
				Activity.RESULT_OK, new Intent().putExtra("code", "A1B2"));
		assertEquals("+J312A1B2", lastOrder());

		// An empty zone name is refused. A valid save sends the content ending in #, while the
		// name is kept only in ConfigurationManager under the host MAC plus area and the zone
		// number.
		type(zone, R.id.area_name, "");
		click(zone, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_device_setting_defense_area_name_alert), toast());
		type(zone, R.id.area_name, "Kitchen");
		type(zone, R.id.xnine_content_input, "back door");
		click(zone, R.id.modify_device_name_finish);
		assertEquals("+L12back door#", lastOrder());
		assertEquals("Kitchen", ConfigurationManager.instance().getString(device.getMacAddress() + "area12"));
		// Delivering the zone screen's result to the list screen makes it read the names again, so
		// row 14 now shows the new name.
		org.robolectric.Shadows.shadowOf(zones).receiveResult(toZone, 100, null);
		row = list.getAdapter().getView(14, null, list);
		assertEquals("Kitchen", ((android.widget.TextView) row.findViewById(R.id.area_name)).getText().toString());

		// zones below 9 have no delay flag to send
		ModifyDefenseAreaActivity zone5 = start(ModifyDefenseAreaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ModifyDefenseAreaActivity.class).putExtra("index", "05").putExtra("defense_area_name", "Zone 5"));
		// The index is passed already zero-padded, as the list does, and goes into the content
		// query unchanged.
		assertEquals("+L05?", lastOrder());
		click(zone5, R.id.modify_defense_area_delay_toggle_off);
		assertEquals("+L05?", lastOrder());
	}

	@Test
	public void familyNumbersFillAndSaveWithHashForEmpty() throws Exception {
		currentDevice(signIn());
		FamilyNoActivity family = start(FamilyNoActivity.class);
		assertEquals("+R?", lastOrder());
		// The numbers come back #-separated after +R?. The save sends +R1 and +R2 with each
		// number, using # for the emptied second slot.
		hostSends("+R?111#222#");
		assertEquals("111", text(family, R.id.phone_one));
		assertEquals("222", text(family, R.id.phone_two));
		type(family, R.id.phone_two, "");
		click(family, R.id.modify_device_name_finish);
		assertEquals("+R1111+R2#", lastOrder());
	}

	@Test
	public void hostPasswordMustBeFourCharacters() throws Exception {
		currentDevice(signIn());
		UserPwdActivity pwd = start(UserPwdActivity.class);
		// An empty input gets the hint toast and three characters get the length alert; neither
		// sends anything. Four characters send +O1 followed by the password.
		click(pwd, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_device_setting_userpwd_hint), toast());
		type(pwd, R.id.userpwd_input, "123");
		click(pwd, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_device_setting_userpwd_alert), toast());
		assertTrue(orders().isEmpty());
		type(pwd, R.id.userpwd_input, "1234");
		click(pwd, R.id.modify_device_name_finish);
		assertEquals("+O11234", lastOrder());
	}

	@Test
	public void cidFillsAndSavesWithFourCharacterUser() throws Exception {
		currentDevice(signIn());
		CIDManagerActivity cid = start(CIDManagerActivity.class);
		assertEquals("+M?+N?", lastOrder());
		// +N? carries the four-character user code plus one more digit that drives the clean
		// toggle, so 56780 fills 5678 and leaves the toggle off.
		hostSends("+M?1234+N?56780");
		assertEquals("1234", text(cid, R.id.cid_num_input));
		assertEquals("5678", text(cid, R.id.device_num_input));
		assertEquals(OFF, toggle(cid, R.id.device_name_clean));
		// A too-short user code and an empty one get different toasts. An emptied CID is saved as
		// #, and the clicked clean toggle adds +N21 after the user code.
		type(cid, R.id.device_num_input, "567");
		click(cid, R.id.modify_device_name_finish);
		assertEquals(str(R.string.common_cid_user_code_alert), toast());
		type(cid, R.id.device_num_input, "");
		click(cid, R.id.modify_device_name_finish);
		assertEquals(str(R.string.xnine_device_setting_cid_manager_user_num_hint), toast());
		type(cid, R.id.device_num_input, "5678");
		type(cid, R.id.cid_num_input, "");
		click(cid, R.id.device_name_clean);
		click(cid, R.id.modify_device_name_finish);
		assertEquals("+M#+N15678+N21", lastOrder());
	}
}
