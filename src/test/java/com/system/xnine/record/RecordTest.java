/*
 * Checks both sources of alarm records: host replies paged in over the device link, and records
 * that PushUtil stores in the push_recorder table. RecordActivity sends a +B<n>? query one page at
 * a time and appends the records from each reply. The News tab and RecordEditActivity load stored
 * records off the main thread, which is why waitFor and polling loops are used. column reads the
 * table straight through DBHelper, so read flags and deletions are checked without going through
 * the adapters.
 */
package com.system.xnine.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.AppTest;
import com.system.xnine.XNineApplication;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.db.DBHelper;
import com.system.xnine.db.PushHelper;
import com.system.xnine.main.MainActivity;
import com.system.xnine.push.PushUtil;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Alarm records of a device, stored push records (News tab) and their edit screen. */
public class RecordTest extends AppTest {

	/** A "+B<page>?" reply: 4-byte header, 8-byte records (time, area, code), 4-byte trailer. */
	private static byte[] recordPage(int page, long[] times, String[] areas, String[] codes) {
		// The size is 8 + 8n: 4 header bytes and 4 for END!, plus a 4-byte time, a 2-byte area and
		// a 2-byte code per record. Two records give 24 bytes. Areas and codes must be two bytes
		// each and the page a single digit, or the buffer overflows. Times are cut to int, which
		// 1500007200 still fits.
		ByteBuffer page8 = ByteBuffer.allocate(8 + 8 * times.length).put(("+B" + page + "?").getBytes());
		for (int i = 0; i < times.length; i++) {
			page8.putInt((int) times[i]).put(areas[i].getBytes()).put(codes[i].getBytes());
		}
		return page8.put("END!".getBytes()).array();
	}

	private static List<String> column(String column) {
		Cursor cursor = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT " + column + " FROM push_recorder ORDER BY _id", null);
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		return values;
	}

	private static String rowText(ListAdapter adapter, ListView list, int position, int id) {
		// A fresh row view from the adapter is read instead of one on screen, so no layout pass is
		// needed.
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void deviceRecordsArePagedFromTheHost() throws Exception {
		XPGWifiDevice device = currentDevice(signIn());
		String key = device.getMacAddress() + device.getDid();
		// The flag and the police_time extra are set before the screen starts; the extra ends up
		// stored as the string 300, with the low time stored as 0.
		ConfigurationManager.instance().setBoolean(key + "device_is_yejin", true);
		new PushHelper(RuntimeEnvironment.getApplication()).addPushMsg(device, "XNine", "03", "05", "1500000000");
		RecordActivity records = start(RecordActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				RecordActivity.class).putExtra("police_time", 300L));
		assertEquals("300", ConfigurationManager.instance().getString(key + "device_police_time"));
		assertEquals("0", ConfigurationManager.instance().getString(key + "device_low_time"));
		ListView list = (ListView) records.findViewById(R.id.record_list);
		// Before the host answers, the list shows the one stored record and page 1 has already
		// been requested.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("+B1?", lastOrder());

		device.receiveFromHost(recordPage(1, new long[] {1500000000L, 1500003600L}, new String[] {"01", "02"},
				new String[] {"02", "33"}));
		idle();
		// A reply to page 1 makes the screen ask for page 2.
		assertEquals("+B2?", lastOrder());
		// Page 2 ends with an all-zero record. Afterwards the list has three rows: the two from
		// page 1 and one from page 2. The stored record with area 03 is no longer among them.
		device.receiveFromHost(recordPage(2, new long[] {1500007200L, 0}, new String[] {"00", "00"},
				new String[] {"29", "00"}));
		idle();
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals("2017-07-14", rowText(adapter, list, 0, R.id.record_item_time_date));
		assertEquals("02:40:00", rowText(adapter, list, 0, R.id.record_item_time_time));
		assertEquals(str(R.string.xnine_push_fangqu) + "01  " + str(R.string.xnine_devicelist_record_tanceqi_zerotwo),
				rowText(adapter, list, 0, R.id.record_item_head_content));
		// With area 00, the content is only the code's text, with no zone prefix.
		assertEquals(str(R.string.xnine_devicelist_record_tanceqi_twentynine),
				rowText(adapter, list, 2, R.id.record_item_head_content));
		assertEquals(3, column("record_time").size());
	}

	private static ListView newsList(MainActivity main) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.record_list);
		// The adapter is set only once the background load has finished.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void newsTabListsStoredRecordsMarksReadAndReloadsOnPush() throws Exception {
		XPGWifiDevice device = currentDevice(signIn());
		PushUtil.addMsg(device, "XNine", "01", "05", "1500000000");
		Thread.sleep(2);
		PushUtil.addMsg(device, "XNine", "02", "10", "1500000100");
		MainActivity main = start(MainActivity.class);
		final ListView list = newsList(main);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Clicking position 1 must mark only the second stored record as read.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("0", column("is_read").get(0));
		assertEquals("1", column("is_read").get(1));

		Thread.sleep(2);
		// A new push must reach the open tab, which reloads to three rows.
		PushUtil.addMsg(device, "XNine", "03", "11", "1500000200");
		waitFor(() -> list.getAdapter().getCount() == 3);

		// the records' own title bar is the tab's only one
		View records = (View) list.getParent();
		// The records view must be the only child of its parent, and its edit button is looked up
		// from the root view.
		assertEquals(1, ((ViewGroup) records.getParent()).getChildCount());
		View edit = records.getRootView().findViewById(R.id.modify_device_name_finish);
		edit.performClick();
		assertEquals(RecordEditActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void editScreenSelectsAllDeletesAndMarksRead() throws Exception {
		XPGWifiDevice device = currentDevice(signIn());
		new PushHelper(RuntimeEnvironment.getApplication()).removeAll();
		PushUtil.addMsg(device, "XNine", "01", "05", "1500000000");
		Thread.sleep(2);
		PushUtil.addMsg(device, "XNine", "02", "10", "1500000100");
		RecordEditActivity edit = start(RecordEditActivity.class);
		final ListView list = (ListView) edit.findViewById(R.id.record_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		click(edit, R.id.record_menu_read);
		// Mark-read with nothing checked shows the choose prompt and changes no row.
		assertEquals(str(R.string.xnine_push_record_choose_alert), toast());
		list.getAdapter().getView(1, null, list).findViewById(R.id.record_item_checkbox).performClick();
		list.getAdapter().getView(0, null, list);
		click(edit, R.id.record_menu_read);
		// Only the row whose checkbox was clicked, the second stored record, becomes read.
		assertEquals("1", column("is_read").get(1));
		assertEquals("0", column("is_read").get(0));

		// After select-all, every row is rebuilt so that each one passes through getView before
		// delete is pressed.
		click(edit, R.id.record_menu_all);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.getAdapter().getView(i, null, list);
		}
		edit.findViewById(R.id.record_menu_delete).performClick();
		// the reloaded list reaches the adapter on the main thread only
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 2; i++) {
			Thread.sleep(10);
		}
		// The loop gives the count about a second to change. The count still being 2 shows the
		// adapter keeps the old list until the main thread takes the reload; only then does it
		// drop to 0 with the table empty.
		assertEquals(2, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(column("time").isEmpty());
	}
}
