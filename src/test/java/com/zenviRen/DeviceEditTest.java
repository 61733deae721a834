/*
 * Robolectric tests for the device add and edit screens, built on the static helpers and account
 * constants of DeviceTreeTest. Each step enters values, presses OK and checks the toast and
 * whether the screen finished. Results are then read back through CommonData.NodeList or
 * playerclient.QueryDevNodeInfo. Invalid input is fixed one field at a time, so the sequence of
 * toasts pins down the order in which each screen validates. Coordinates are integers in
 * millionths of a degree, the E6 form the map pick writes.
 */
package com.zenviRen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.zenviRen.DeviceTreeTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.Player.Core.PlatformServer;
import com.Player.Source.TDevNodeInfor;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Adding devices of each kind, editing a device, OWSP coordinates and the map pick. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest {

	static <T extends Activity> T Start(Class<T> c, Intent i) throws Exception {
		// setup takes the activity through create, start and resume before Settle runs.
		T a = Robolectric.buildActivity(c, i).setup().get();
		Phone.Settle();
		return a;
	}

	static void Set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String Text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	static void Ok(Activity a) throws Exception {
		Click(a, R.id.btnOK);
		Phone.Settle();
	}

	static PlayNode Node(String name) {
		// A linear search: the first node with the name wins, and null is returned when none
		// matches.
		for (PlayNode p : CommonData.NodeList)
			if (p.getName().equals(name))
				return p;
		return null;
	}

	static boolean Shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void addEachKindThroughTheVendorSpinner() throws Exception {
		Account();
		AcPlayNodeList list = Open(OWNER);
		Click(list, R.id.btnAdd);
		Intent add = shadowOf(list).getNextStartedActivity();
		int[] vendor = { 0, 1, 2 }; // OWSP 0x03ec, NTS 0x03f0, then a line vendor (2010)
		int[] panel = { R.id.addOWSP, R.id.addNTS, R.id.addLine };
		for (int k = 0; k < 3; k++) {
			// Each kind gets a fresh add screen built from the same intent the list started.
			AcPlayNodeAddLineInfo a = Start(AcPlayNodeAddLineInfo.class, add);
			((Spinner) a.findViewById(R.id.sp_device_type)).setSelection(vendor[k]);
			Phone.Settle();
			assertTrue(Shown(a, panel[k]));
			// An empty name is the first thing rejected.
			Ok(a);
			assertEquals(a.getString(R.string.input_not_empty_name), Toast());
			Set(a, R.id.txtDeviceName, "机" + k);
			Ok(a);
			// A name alone is not enough; the screen stays open.
			assertFalse(a.isFinishing());
			// All three panels' fields are filled in every round, but only the shown panel's
			// values count, and each panel holds one bad integer.
			Set(a, R.id.owspDeviceID, "OW1");
			Set(a, R.id.owspDeviceChannel, "0x");
			Set(a, R.id.ntsDeviceID, "NT1");
			Set(a, R.id.ntsDeviceChannel, "2x");
			Set(a, R.id.lineDeviceAddress, "10.0.0.8");
			// 99999999999 exceeds int range (2147483647), so it is rejected just like "0x" and
			// "2x".
			Set(a, R.id.lineDevicePort, "99999999999");
			Set(a, R.id.lineDeviceChannel, "3");
			Ok(a);
			assertEquals(a.getString(R.string.input_integer), Toast());
			assertFalse(a.isFinishing());
			Set(a, R.id.owspDeviceChannel, "0");
			Set(a, R.id.ntsDeviceChannel, "2");
			Set(a, R.id.lineDevicePort, "8000");
			Ok(a);
			assertEquals(a.getString(R.string.device_add_successful), Toast());
			assertTrue(a.isFinishing());
		}
		// 0x03ec is 1004, the vendor id of spinner position 0.
		assertEquals(0x03ec, Node("机0").node.usVendorId);
		assertEquals("NT1", Node("机1").getDeviceId());
		assertEquals(2010, Node("机2").node.usVendorId);
		// The address lives in the device record, so it is read back through QueryDevNodeInfo
		// rather than from the tree node.
		assertEquals("10.0.0.8", CommonData.playerclient.QueryDevNodeInfo(Node("机2").node).pAddress);
	}

	@Test
	public void addNtsDeviceOnItsOwnScreen() throws Exception {
		Account();
		Phone.Login(OWNER, PWD);
		AcPlayNodeAddNTSInfo a = Start(AcPlayNodeAddNTSInfo.class, null);
		Set(a, R.id.txtDeviceName, "后门");
		Set(a, R.id.txtDeviceChannel, "1");
		Ok(a);
		// The device id is checked before the channel.
		assertEquals(a.getString(R.string.deviceId_erro), Toast());
		Set(a, R.id.txtDeviceID, "NT9");
		Set(a, R.id.txtDeviceChannel, "1a");
		Ok(a);
		assertEquals(a.getString(R.string.input_integer), Toast());
		Set(a, R.id.txtDeviceChannel, "1");
		// Tapping subtype yields streamtype 1 in the stored record.
		Click(a, R.id.subtype);
		Ok(a);
		assertEquals(a.getString(R.string.device_add_successful), Toast());
		TDevNodeInfor info = CommonData.playerclient.QueryDevNodeInfo(Node("后门").node);
		// 1008 is 0x03f0, the NTS vendor id.
		assertEquals(1008, info.dwVendorId);
		assertEquals(1, info.streamtype);
	}

	@Test
	public void owspCoordinatesAddAndEditKeepLatAndLon() throws Exception {
		Account();
		Phone.Login(OWNER, PWD);
		AcPlayNodeAddOWSPInfo a = Start(AcPlayNodeAddOWSPInfo.class, null);
		Set(a, R.id.txtDeviceName, "塔吊");
		Set(a, R.id.txtDeviceID, "OW7");
		Set(a, R.id.txtDeviceChannel, "0x");
		Set(a, R.id.txtLat, "22500000");
		Ok(a);
		// The channel is checked before the coordinates.
		assertEquals(a.getString(R.string.input_integer), Toast());
		// A leading space still passes the integer check.
		Set(a, R.id.txtDeviceChannel, " 0");
		Ok(a);
		// A latitude without a longitude is refused.
		assertEquals(a.getString(R.string.input_lon_lat), Toast());
		// Decimal degrees are refused; in this form 22500000 stands for 22.5 degrees.
		Set(a, R.id.txtLon, "114.5");
		Ok(a);
		assertEquals(a.getString(R.string.input_integer), Toast());
		Set(a, R.id.txtLon, "114000000");
		Ok(a);
		assertEquals(a.getString(R.string.device_add_successful), Toast());
		assertEquals(22500000, Node("塔吊").getLat());
		assertEquals(114000000, Node("塔吊").getLon());

		// The edit screen reads its node from AcPlayNodeList.editNode, so the field must be set
		// before Start.
		AcPlayNodeList.editNode = Node("塔吊");
		AcPlayNodeEditOWSP e = Start(AcPlayNodeEditOWSP.class, null);
		assertEquals("22500000", Text(e, R.id.txtLat));
		Set(e, R.id.txtLat, "23.5");
		Ok(e);
		assertEquals(e.getString(R.string.input_integer), Toast());
		Set(e, R.id.txtLat, "23000000");
		Set(e, R.id.txtLon, "113000000");
		Ok(e);
		assertEquals(e.getString(R.string.edit_device_success), Toast());
		assertEquals(23000000, Node("塔吊").getLat());
		assertEquals(113000000, Node("塔吊").getLon());
		e = Start(AcPlayNodeEditOWSP.class, null);
		assertEquals("113000000", Text(e, R.id.txtLon));
		// Clearing both fields stores 0 in each, which HasLatLon reads as no coordinates.
		Set(e, R.id.txtLat, "");
		Set(e, R.id.txtLon, "");
		Ok(e);
		assertFalse(Node("塔吊").HasLatLon());
	}

	@Test
	public void editDeviceFromTheList() throws Exception {
		Account();
		CommonData.AddDevNodeOWSP(null, "甲", "OW1", 0);
		CommonData.AddDevNodeLine(null, "乙", 2020, "10.0.0.9", 37777, "admin", "", 1, 0);
		AcPlayNodeList list = Open(OWNER);
		ListView lv = Lv(list);
		Click(list, R.id.btnEdit);
		// The first row, an OWSP device, opens AcPlayNodeEdit directly.
		Tap(lv, 0);
		assertEquals(AcPlayNodeEdit.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Edit mode is entered again before the second tap.
		Click(list, R.id.btnEdit);
		Tap(lv, 1);
		// Tapping the line device shows a choice dialog, and item 0 starts the edit screen.
		shadowOf(Dialog()).clickOnItem(0);
		ActivityController<AcPlayNodeEdit> c = Robolectric.buildActivity(AcPlayNodeEdit.class,
				shadowOf(list).getNextStartedActivity());
		// The server holds the screen's query until the screen has paused and resumed.
		synchronized (PlatformServer.class) {
			// Pause and resume run while the monitor is held, so the server's answer arrives only
			// after that lifecycle round trip.
			c.setup().pause().resume();
		}
		Phone.Settle();
		// Once the query has answered, no progress dialog may still be showing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		AcPlayNodeEdit e = c.get();
		assertTrue(Shown(e, R.id.addLine));
		// Vendor 2020 appears by its display name rather than its number.
		assertEquals("杭州大华", Text(e, R.id.txtDevicetype));
		assertEquals("10.0.0.9", Text(e, R.id.lineDeviceAddress));
		Set(e, R.id.txtDeviceName, "丙");
		Set(e, R.id.lineDevicePort, "");
		Ok(e);
		// An empty port is refused, and no dialog is left open.
		assertEquals(e.getString(R.string.input_integer), Toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Set(e, R.id.lineDevicePort, "37778");
		Ok(e);
		assertEquals(e.getString(R.string.edit_device_success), Toast());
		assertEquals(37778, CommonData.playerclient.QueryDevNodeInfo(Node("丙").node).devport);
	}

	@Test
	public void mapPickReturnsTheLongPressedPoint() throws Exception {
		Account();
		Phone.Login(OWNER, PWD);
		AcPlayNodeAddOWSPInfo add = Start(AcPlayNodeAddOWSPInfo.class, null);
		Click(add, R.id.btnMap);
		Intent pick = shadowOf(add).getNextStartedActivity();
		AcEditMap m = Start(AcEditMap.class, pick);
		MapView map = (MapView) m.findViewById(R.id.mapView);
		// The map needs a size before its projection can turn pixels into points.
		map.layout(0, 0, 480, 800);
		// The expected point comes from the same pixel the touch uses.
		GeoPoint want = map.getProjection().fromPixels(300, 500);
		long t = SystemClock.uptimeMillis();
		// Only a down event is sent; idling past the long-press timeout then lets the map register
		// a long press.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		Click(m, R.id.btnOK);
		assertTrue(m.isFinishing());
		// Hands the map's result back to the add screen, which fills txtLat and txtLon from it.
		shadowOf(add).receiveResult(pick, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals(want.getLatitudeE6() + "", Text(add, R.id.txtLat));
		assertEquals(want.getLongitudeE6() + "", Text(add, R.id.txtLon));
	}
}
