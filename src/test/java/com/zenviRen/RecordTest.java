/*
 * Exercises recordings on a camera: the record list's directory drill-down, the search screen with
 * its date range, downloading a found video or image, and finding each in the download manager's
 * lists. Camera prepares an account with one directory and one camera and logs in; SearchScreen
 * then opens the record list from a fresh main menu and taps the directory and then the camera.
 * The helpers settle after each click so assertions see what background work posted.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Device recordings: the record list, the search on a device, the download and the download manager. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	/** Taps a row; the screen it starts is built as the phone would, null when none starts. */
	@SuppressWarnings("unchecked")
	static Activity Open(Activity from, int id, int position) throws Exception {
		((ListView) from.findViewById(id)).performItemClick(null, position, 0);
		// Taking the next started activity also removes it, so a later Open sees only what its own
		// tap started.
		Intent next = shadowOf(from).getNextStartedActivity();
		// The class is loaded by name from the intent, so one helper builds whichever screen a row
		// leads to; a tap that only changes the list in place yields null.
		return next == null ? null : Robolectric.buildActivity((Class<? extends Activity>) Class
				.forName(next.getComponent().getClassName()), next).setup().get();
	}

	static Activity Menu() {
		// Built with no intent; the tests call it after Phone.Login, so the account is already
		// signed in.
		return Robolectric.buildActivity(AcMainCategory.class).setup().get();
	}

	static void Delete(File f) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion;
		// children go first because a folder must be empty before delete succeeds.
		File[] list = f.listFiles();
		if (list != null)
			for (File c : list)
				Delete(c);
		f.delete();
	}

	/** An account with a camera "cam" in directory "home", logged in; the camera's id. */
	static String Camera() throws Exception {
		Phone.Setup();
		// Removes downloads left by earlier tests, since the manager checks expect exactly one
		// video and one image.
		Delete(new File(AcSearchRecord.DOWNLOAD_DIR));
		Phone.Account("13800000001", "pw1");
		CommonData.AddDirectory(null, "home");
		// NodeList was cleared by Setup, so its first entry is the directory just added, used as
		// the camera's parent.
		String id = CommonData.AddDevNodeOWSP(CommonData.NodeList.get(0).node, "cam", "", 1);
		Phone.Login("13800000001", "pw1");
		return id;
	}

	static void Click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		Phone.Settle();
	}

	static void PickDate(Activity a, int id, Calendar c) throws Exception {
		a.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.Settle();
	}

	static void Tap(Activity a, int position) throws Exception {
		((ListView) a.findViewById(R.id.lv)).performItemClick(null, position, 0);
		Phone.Settle();
	}

	static int Rows(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter().getCount();
	}

	static String Caption(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lvLive);
		// Builds row 0 afresh to read its caption, which shows where the list is: the directory
		// with its count, or the camera inside it.
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvCaption)).getText().toString();
	}

	static Activity SearchScreen() throws Exception {
		Activity list = Open(Menu(), R.id.lv, 4);
		Open(list, R.id.lvLive, 0);
		// The first tap on row 0 enters the directory and starts nothing; the second, now on the
		// camera, starts the search screen.
		return Open(list, R.id.lvLive, 0);
	}

	@Test
	public void searchDownloadAndListInDownloadManager() throws Exception {
		String id = Camera();
		Activity list = Open(Menu(), R.id.lv, 4);
		assertEquals(AcRecordList.class, list.getClass());
		assertEquals("home(1)", Caption(list));
		// Entering the directory starts no activity, so Open returns null and the list now shows
		// the camera.
		assertNull(Open(list, R.id.lvLive, 0));
		assertEquals("cam", Caption(list));
		Click(list, R.id.btnLiveBack);
		assertEquals("home(1)", Caption(list));
		Activity search = SearchScreen();
		assertEquals(id, search.getIntent().getStringExtra("deviceId"));
		assertEquals("cam", search.getIntent().getStringExtra("title"));

		Click(search, R.id.btnSearch);
		assertTrue(Rows(search, R.id.lv) > 0);
		Tap(search, 0);
		// The progress dialog is still the latest one after the download but no longer showing,
		// and a completion toast follows.
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(search.getString(R.string.down_loading), shadowOf(pd).getMessage());
		assertFalse(pd.isShowing());
		assertEquals(search.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());
		// Switches the search kind, so the second search and download give the image the manager
		// lists later.
		search.findViewById(R.id.file_image).performClick();
		Click(search, R.id.btnSearch);
		assertTrue(Rows(search, R.id.lv) > 0);
		Tap(search, 0);

		Activity manager = Open(Menu(), R.id.lv, 5);
		manager.findViewById(R.id.btn_file_video).performClick();
		// Building the media list from the manager's intent fills MediaAdapter.list; one video
		// named from the device id and ending in .mp4 is expected.
		Robolectric.buildActivity(AcMediaList.class, shadowOf(manager).getNextStartedActivity()).setup();
		Phone.Settle();
		assertEquals(1, MediaAdapter.list.size());
		assertTrue(MediaAdapter.list.get(0).description.startsWith(id + "_"));
		assertTrue(MediaAdapter.list.get(0).description.endsWith(".mp4"));
		manager = Open(Menu(), R.id.lv, 5);
		manager.findViewById(R.id.btn_file_image).performClick();
		Robolectric.buildActivity(AcMediaList.class, shadowOf(manager).getNextStartedActivity()).setup();
		Phone.Settle();
		assertEquals(1, MediaAdapter.list.size());
		assertTrue(new File(MediaAdapter.list.get(0).fileName).length() > 0);
		assertTrue(MediaAdapter.list.get(0).description.endsWith(".jpg"));
	}

	@Test
	public void searchRefusesWithoutCardWrongRangeOrNoRecord() throws Exception {
		Camera();
		Activity search = SearchScreen();
		Click(search, R.id.btnSearch);
		int found = Rows(search, R.id.lv);
		// With the card removed a tap on a found row must be refused, and the download folder is
		// never made, so list() returns null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Tap(search, 0);
		assertEquals(search.getString(R.string.sdcard_unavaible), ShadowToast.getTextOfLatestToast());
		assertNull(new File(AcSearchRecord.DOWNLOAD_DIR).list());

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// An end date of yesterday lies before the start date, so the search is refused and the
		// earlier rows stay.
		PickDate(search, R.id.btnEndDate, yesterday);
		Click(search, R.id.btnSearch);
		assertEquals(search.getString(R.string.start_big_end), ShadowToast.getTextOfLatestToast());
		assertEquals(found, Rows(search, R.id.lv));

		// With both dates yesterday the range is valid but holds no recording, so the list is
		// emptied.
		PickDate(search, R.id.btnStartDate, yesterday);
		Click(search, R.id.btnSearch);
		assertEquals(search.getString(R.string.not_found_record), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Rows(search, R.id.lv));
	}

	@Test
	public void sharedCameraWithoutReplayRightIsRefused() throws Exception {
		Phone.Setup();
		Phone.Account("13800000002", "pw2");
		Phone.Account("13800000001", "pw1");
		String id = CommonData.AddDevNodeOWSP(null, "cam", "", 1);
		// The second account gets the camera with this rights string; the test expects it to lack
		// the replay right.
		CommonData.playerclient.EMPDevEmpower(id, "101,102,103,104,162,164,61,63", "13800000002");
		Activity list = Open(Phone.Login("13800000002", "pw2"), R.id.lv, 4);
		assertNull(Open(list, R.id.lvLive, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.no_right_replay), shadowOf(dialog).getMessage().toString());
		// The refusal is a dialog only; the record list stays open.
		assertFalse(list.isFinishing());
	}
}
