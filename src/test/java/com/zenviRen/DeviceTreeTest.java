/*
 * Drives the device tree screen through Robolectric against the platform that Phone sets up. Each
 * test makes a fresh phone and owner account, seeds directories or devices directly through
 * CommonData, then logs in and opens AcPlayNodeList from the main menu. The static helpers do
 * three things: read the header title and row captions from the list adapter, tap rows and
 * buttons, and confirm the latest alert dialog. After each confirmation they settle pending work,
 * so the next assertion can see the resulting toast or list reload. Edit and delete are modes: the
 * mode button is clicked first, and the next row tap then acts on that row.
 */
package com.zenviRen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device tree (AcPlayNodeList): browse, directories, delete, device password, groups, refusals. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTreeTest {
	/**
	 * OTHER is used only by the sharing test, where the owner grants it rights on a device; both
	 * accounts use PWD.
	 */
	static final String OWNER = "13800000001", OTHER = "13800000002", PWD = "123456";

	/** A new phone and the owner's account on the platform, where the test stores what it has. */
	static void Account() throws Exception {
		Phone.Setup();
		Phone.Account(OWNER, PWD);
	}

	/** Logs in as user and opens the device tree from the main menu. */
	static AcPlayNodeList Open(String user) throws Exception {
		// Position 1 of the main menu list is the device tree.
		AcMainCategory menu = Phone.Login(user, PWD);
		((ListView) menu.findViewById(R.id.lv)).performItemClick(null, 1, 1);
		// The click only records the Intent, so the activity is built from it by hand and taken
		// through setup (create, start, resume) before it is returned.
		return Robolectric.buildActivity(AcPlayNodeList.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	static String Title(Activity a) {
		// At the root the header shows the dvr_list string; inside a directory it shows that
		// directory's name.
		return ((TextView) a.findViewById(R.id.tvListTitle)).getText().toString();
	}

	static void Click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static ListView Lv(Activity a) {
		return (ListView) a.findViewById(R.id.lvLive);
	}

	static String Row(ListView lv, int i) {
		// Builds row i's view fresh from the adapter instead of reading a laid-out child of the
		// ListView. Directory captions carry their child count in brackets, so a directory holding
		// one entry reads as its name followed by (1).
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvCaption)).getText().toString();
	}

	static void Tap(ListView lv, int i) {
		// A null view is accepted; position and id are both i, which is what the tree's item
		// listener receives.
		lv.performItemClick(null, i, i);
	}

	static AlertDialog Dialog() {
		// Always the most recently shown AlertDialog, so a helper called right after a tap acts on
		// the dialog that tap opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String Msg() {
		return shadowOf(Dialog()).getMessage().toString();
	}

	static void Ok() throws Exception {
		// Settle runs after the press so that the toast, reload or platform call started by the
		// dialog has finished when the caller asserts.
		Dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.Settle();
	}

	static String Toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void browseDownAndBackToTheMenu() throws Exception {
		Account();
		// NodeList.get(0) is the directory just added, so the second directory becomes its child.
		CommonData.AddDirectory(null, "一楼");
		CommonData.AddDirectory(CommonData.NodeList.get(0).node, "大厅");
		// AddDevNodeOWSP returns the device id that AddLatLon needs; with coordinates, the device
		// row's map button opens a map.
		CommonData.AddLatLon(CommonData.AddDevNodeOWSP(null, "塔吊", "OW7", 0), 22500000, 114000000);
		AcPlayNodeList a = Open(OWNER);
		ListView lv = Lv(a);
		// The directory sorts first with its one child counted, and the device is row 1.
		assertEquals("一楼(1)", Row(lv, 0));
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btnMap).performClick();
		assertEquals(AcSmallMap.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Tapping a directory row descends into it and lists its children.
		Tap(lv, 0);
		TextView title = (TextView) a.findViewById(R.id.tvListTitle);
		assertEquals("一楼", title.getText().toString());
		assertEquals("大厅(0)", Row(lv, 0));
		// The first Back returns from the subdirectory to the root list inside the same activity;
		// the second Back, at the root, starts the main menu and finishes.
		Click(a, R.id.btnDVRBack);
		assertEquals(a.getString(R.string.dvr_list), title.getText().toString());
		assertEquals("一楼(1)", Row(lv, 0));
		Click(a, R.id.btnDVRBack);
		assertEquals(AcMainCategory.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void addRenameAndDeleteDirectory() throws Exception {
		Account();
		AcPlayNodeList a = Open(OWNER);
		ListView lv = Lv(a);
		// Confirming with an empty name is refused with a toast and leaves the list empty.
		Click(a, R.id.btnAdd_dir);
		Ok();
		assertEquals(a.getString(R.string.input_not_empty_directory), Toast());
		assertEquals(0, lv.getAdapter().getCount());
		Click(a, R.id.btnAdd_dir);
		a.tv.setText("车库");
		Ok();
		assertEquals("车库(0)", Row(lv, 0));

		// In edit mode the row tap opens a rename dialog with the current name already in a.tv.
		Click(a, R.id.btnEdit);
		Tap(lv, 0);
		assertEquals("车库", a.tv.getText().toString());
		a.tv.setText("仓库");
		Ok();
		assertEquals(a.getString(R.string.rename_success), Toast());
		assertEquals("仓库(0)", Row(lv, 0));
		assertEquals(a.getString(R.string.dvr_list), Title(a));

		// Delete mode: the tap asks for confirmation, Ok removes the directory locally and on the
		// platform.
		Click(a, R.id.btnDelete);
		Tap(lv, 0);
		Ok();
		assertEquals(a.getString(R.string.delete_device_success), Toast());
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, CommonData.playerclient.QueryNodeList());
	}

	@Test
	public void devicePasswordThroughTheChoiceDialog() throws Exception {
		Account();
		// A line device stored with the password old; the other arguments are taken as they stand.
		CommonData.AddDevNodeLine(null, "门口", 2010, "192.168.1.9", 8000, "admin", "old", 1, 0);
		AcPlayNodeList a = Open(OWNER);
		Click(a, R.id.btnEdit);
		// The mismatched repeat is refused. The second attempt still succeeds with old as the old
		// password, so the refused attempt stored nothing.
		Pass(a, "new2");
		assertEquals(a.getString(R.string.different_password), Toast());
		Pass(a, "new1");
		assertEquals(a.getString(R.string.modify_pwd_ok), Toast());
		// editNode is the static that the edit tap set, so it identifies the device just changed.
		assertEquals("new1", CommonData.playerclient.QueryDevNodeInfo(AcPlayNodeList.editNode.node).pDevPwd);
	}

	static void Pass(AcPlayNodeList a, String again) throws Exception {
		// Edit mode stays on from the caller's single click, so each call taps row 0 again and
		// gets a fresh choice dialog.
		Tap(Lv(a), 0);
		shadowOf(Dialog()).clickOnItem(1);
		// Fetched again because choosing item 1 opened a new dialog, the password form.
		AlertDialog d = Dialog();
		((EditText) d.findViewById(R.id.old_password)).setText("old");
		((EditText) d.findViewById(R.id.new_password)).setText("new1");
		((EditText) d.findViewById(R.id.again_password)).setText(again);
		Ok();
	}

	@Test
	public void deviceGroupsListAndAdd() throws Exception {
		Account();
		AcPlayNodeList list = Open(OWNER);
		// The add-device button starts AcDeviceGroup, which is then built without that Intent.
		Click(list, R.id.btnAdd_dev);
		assertEquals(AcDeviceGroup.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		AcDeviceGroup a = Robolectric.buildActivity(AcDeviceGroup.class).setup().get();
		// Settle lets the initial group query finish; with no groups yet it toasts
		// not_found_record.
		Phone.Settle();
		assertEquals(a.getString(R.string.not_found_record), Toast());
		// An empty id is refused with a toast before anything is added.
		Click(a, R.id.btnAdd);
		Ok();
		assertEquals(a.getString(R.string.input_not_empty_id), Toast());
		Click(a, R.id.btnAdd);
		a.tv.setText("G100");
		a.tvPass.setText("8888");
		Ok();
		assertEquals(1, a.listView.getAdapter().getCount());
		View row = a.listView.getAdapter().getView(0, null, a.listView);
		assertEquals("G100", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
	}

	@Test
	public void addsInsideADirectoryStayThere() throws Exception {
		Account();
		CommonData.AddDirectory(null, "一楼");
		AcPlayNodeList a = Open(OWNER);
		ListView lv = Lv(a);
		// Descends into the seeded directory, so both additions below land inside it.
		Tap(lv, 0);
		Click(a, R.id.btnAdd_dir);
		a.tv.setText("大厅");
		Ok();
		Click(a, R.id.btnAdd_dir);
		a.tv.setText("走廊");
		Ok();
		assertEquals("一楼", Title(a));
		// The title is still the directory's name, and the second directory added is row 1.
		assertEquals("走廊(0)", Row(lv, 1));

		Click(a, R.id.btnAdd);
		// Kept so the same Intent can be passed to receiveResult, matching the tree's original
		// request.
		Intent intent = shadowOf(a).getNextStartedActivity();
		AcPlayNodeAddLineInfo add = Robolectric.buildActivity(AcPlayNodeAddLineInfo.class, intent).setup().get();
		Phone.Settle();
		((Spinner) add.findViewById(R.id.sp_device_type)).setSelection(2);
		Phone.Settle();
		((EditText) add.findViewById(R.id.txtDeviceName)).setText("门禁");
		((EditText) add.findViewById(R.id.lineDeviceAddress)).setText("10.0.0.8");
		((EditText) add.findViewById(R.id.lineDevicePort)).setText("8000");
		((EditText) add.findViewById(R.id.lineDeviceChannel)).setText("1");
		Click(add, R.id.btnOK);
		Phone.Settle();
		// Robolectric does not carry the add screen's result back, so the test hands RESULT_OK to
		// the tree. The tree reloads the current directory: two subdirectories, then the new
		// device at row 2, captioned without a count.
		shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("一楼", Title(a));
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("门禁", Row(lv, 2));
	}

	@Test
	public void sharedNodeCannotBeDeletedOrEdited() throws Exception {
		Phone.Setup();
		Phone.Account(OTHER, PWD);
		Phone.Account(OWNER, PWD);
		String dev = CommonData.AddDevNodeOWSP(null, "仓库", "OW1", 0);
		// Grants OTHER the listed rights on the owner's device.
		CommonData.playerclient.EMPDevEmpower(dev, "101,102,103,104,162,164,61,63", OTHER);
		AcPlayNodeList a = Open(OTHER);
		Click(a, R.id.btnDelete);
		Tap(Lv(a), 0);
		// The delete tap on a shared node shows a refusal dialog instead of deleting.
		assertEquals(a.getString(R.string.no_right_delete), Msg());
		Click(a, R.id.btnEdit);
		Tap(Lv(a), 0);
		assertEquals(a.getString(R.string.no_right_edit), Msg());
		// The edit refusal starts no editing screen, and QueryNodeList still returns 1, so nothing
		// was removed.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(1, CommonData.playerclient.QueryNodeList());
	}
}
