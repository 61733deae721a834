/*
 * Exercises the live list and live view. Helpers create an account with cameras, log in, open
 * AcLiveList from the main menu, and build AcLive from the Intent that a row tap starts. Every
 * AcLive controller that Open builds is kept in lives, so the @After method pauses, stops and
 * destroys it even when an assertion fails. PTZ checks poll PlatformServer.GetPtz, because
 * commands reach the device off the test thread. Snapshot, recording and favourite checks read the
 * files and shared preferences that the screen writes.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Live list and live view, reached from the main menu's first row. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * Controllers in the order opened. The PTZ test removes index 0 and destroys it itself, so
	 * StopPlayers does not tear it down a second time.
	 */
	private final List<ActivityController<AcLive>> lives = new ArrayList<ActivityController<AcLive>>();

	/** Account with the cameras given (name, id pairs), logged in; the menu's first row. */
	static AcLiveList LiveList(String user, String... cameras) throws Exception {
		// The password is fixed, so later logins in a test must use the same one.
		Cameras(user, cameras);
		return LiveList(Phone.Login(user, "123456"));
	}

	/** The account on the platform with the cameras given (name, id pairs). */
	static void Cameras(String user, String... cameras) {
		// The loop steps by 2 and reads i + 1, so cameras must hold an even number of entries:
		// each name is followed by its id.
		Phone.Account(user, "123456");
		for (int i = 0; i < cameras.length; i += 2)
			CommonData.AddDevNodeOWSP(null, cameras[i], cameras[i + 1], 1);
	}

	static AcLiveList LiveList(AcMainCategory menu) throws Exception {
		((ListView) menu.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		return Robolectric.buildActivity(AcLiveList.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** Taps the list's row and opens the live view it starts. */
	AcLive Open(AcLiveList list, int row) throws Exception {
		// getNextStartedActivity consumes the recorded Intent, so each Open sees only the start
		// caused by its own tap.
		list.getListView().performItemClick(null, row, row);
		ActivityController<AcLive> c = Robolectric.buildActivity(AcLive.class, shadowOf(list).getNextStartedActivity()).setup();
		lives.add(c);
		// Settle lets the player start before the caller reads its state.
		Phone.Settle();
		return c.get();
	}

	@After
	public void StopPlayers() throws Exception {
		for (ActivityController<AcLive> c : lives)
			c.pause().stop().destroy();
		Phone.Settle();
	}

	static void Touch(View v, int action) {
		// Coordinates (1, 1) fall inside the view. Press and release are separate calls, so a test
		// can act between them.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	static String State(Activity a) {
		return ((TextView) a.findViewById(R.id.tvState)).getText().toString();
	}

	@Test
	public void cameraFromListPlaysAndBackStops() throws Exception {
		Phone.Setup();
		AcLive live = Open(LiveList("13800000001", "门口", "C1"), 0);
		// The state label matches the description of player state 1, the state that opening
		// reaches.
		assertEquals(live.GetDescription(1), State(live));
		assertEquals(1, live.mPlayerCore[0].GetPlayerState());
		live.findViewById(R.id.btnBack).performClick();
		Phone.Settle();
		assertTrue(live.isFinishing());
		// After Back and Settle, the activity is finishing and the player reports state 2.
		assertEquals(2, live.mPlayerCore[0].GetPlayerState());
	}

	@Test
	public void ptzReachesDeviceWhileHeld() throws Exception {
		Phone.Setup();
		AcLive live = Open(LiveList("13800000001", "门口", "C1"), 0);
		Touch(live.findViewById(R.id.btnUp), MotionEvent.ACTION_DOWN);
		// Holding Up sends MD_UP to the device; Ptz waits for it to arrive.
		assertEquals(AcLive.MD_UP, Ptz("C1", AcLive.MD_UP));
		Touch(live.findViewById(R.id.btnUp), MotionEvent.ACTION_UP);
		// Releasing sends a stop, which the device reports as 0.
		assertEquals(0, Ptz("C1", 0));
		// Up released and Left pressed within one cycle: the up press sends nothing more.
		Touch(live.findViewById(R.id.btnUp), MotionEvent.ACTION_DOWN);
		assertEquals(AcLive.MD_UP, Ptz("C1", AcLive.MD_UP));
		Touch(live.findViewById(R.id.btnUp), MotionEvent.ACTION_UP);
		// Left is pressed 250 ms after Up is released.
		Thread.sleep(250);
		Touch(live.findViewById(R.id.btnLeft), MotionEvent.ACTION_DOWN);
		assertEquals(AcLive.MD_LEFT, Ptz("C1", AcLive.MD_LEFT));
		// 50 checks 20 ms apart, about one second, during which MD_UP must never reappear on the
		// device.
		for (int i = 0; i < 50; i++) {
			assertNotEquals(AcLive.MD_UP, PlatformServer.GetPtz("C1"));
			Thread.sleep(20);
		}
		Touch(live.findViewById(R.id.btnLeft), MotionEvent.ACTION_UP);
		assertEquals(0, Ptz("C1", 0));
		// Released and the screen left at once: the stop still reaches the device.
		Touch(live.findViewById(R.id.btnUp), MotionEvent.ACTION_DOWN);
		assertEquals(AcLive.MD_UP, Ptz("C1", AcLive.MD_UP));
		Touch(live.findViewById(R.id.btnUp), MotionEvent.ACTION_UP);
		live.findViewById(R.id.btnBack).performClick();
		// Destroyed at once after Back, with no Settle in between; removal from lives keeps
		// StopPlayers from destroying it again.
		lives.remove(0).pause().stop().destroy();
		assertEquals(0, Ptz("C1", 0));
	}

	/** The device's PTZ command once it is want, or what it is after 3 s. */
	static int Ptz(String devId, int want) throws InterruptedException {
		// At most 60 polls 50 ms apart, so 3 s. The loop stops early once the value equals want,
		// and the final read lets assertEquals report the last value seen on a timeout.
		for (int i = 0; i < 60 && PlatformServer.GetPtz(devId) != want; i++)
			Thread.sleep(50);
		return PlatformServer.GetPtz(devId);
	}

	@Test
	public void ptzRefusedWithoutPtzOrWithoutRight() throws Exception {
		Phone.Setup();
		// The second account exists now so the owner can share with it later.
		Phone.Account("13800000002", "123456");
		AcLive live = Open(LiveList("13800000001", "门口", "C1"), 0);
		// Clearing ucIfPtz on the current play node makes the live view treat the camera as having
		// no PTZ.
		CommonData.playNode.node.ucIfPtz = 0;
		Touch(live.findViewById(R.id.btnLeft), MotionEvent.ACTION_DOWN);
		assertEquals(live.getString(R.string.unsupport_PTZ),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		live.findViewById(R.id.btnBack).performClick();
		// The owner shares the camera without the PTZ right (101).
		CommonData.playerclient.EMPDevEmpower("C1", "102,103", "13800000002");
		// Logs in as the second account; the shared camera is row 0 of its live list.
		live = Open(LiveList(Phone.Login("13800000002", "123456")), 0);
		Touch(live.findViewById(R.id.btnLeft), MotionEvent.ACTION_DOWN);
		assertEquals(live.getString(R.string.no_right_PTZ),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After 100 ms the device still reports 0, so the refused press sent no command.
		Thread.sleep(100);
		assertEquals(0, PlatformServer.GetPtz("C1"));
	}

	@Test
	public void snapshotRecordingAndFavouriteAreKept() throws Exception {
		Phone.Setup();
		// Snapshots and recordings go into per-camera folders named after the camera. They are
		// emptied first, because files left by earlier runs would spoil the counts; listFiles is
		// null when a folder does not exist yet.
		File images = new File(Config.UserImageDir + "楼道");
		File videos = new File(Config.UserVideoDir + "楼道");
		for (File dir : new File[] { images, videos })
			if (dir.listFiles() != null)
				for (File f : dir.listFiles())
					f.delete();
		AcLive live = Open(LiveList("13800000001", "楼道", "C2"), 0);
		live.findViewById(R.id.btnSnap).performClick();
		assertEquals(1, images.listFiles().length);
		assertTrue(images.listFiles()[0].getName().endsWith(".jpeg"));
		// Record toggles. The first press starts and toasts start_record, Settle lets data be
		// written, and the second press stops and toasts a message beginning with video_save_in.
		live.findViewById(R.id.btnRecord).performClick();
		assertEquals(live.getString(R.string.start_record), ShadowToast.getTextOfLatestToast());
		Phone.Settle();
		live.findViewById(R.id.btnRecord).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(live.getString(R.string.video_save_in)));
		assertTrue(videos.listFiles()[0].getName().endsWith(".MP4"));
		assertTrue(videos.listFiles()[0].length() > 0);
		live.findViewById(R.id.btnFavorite).performClick();
		// Favourites are stored in a preferences file named from server, user and password, keyed
		// by camera name. The value joins id, name and a flag with @.
		String saved = live.getSharedPreferences(Utility.ToFileName(StreamData.ServerAddress,
				StreamData.UserName, StreamData.Password), 0).getString("楼道", null);
		assertEquals("C2@楼道@true", saved);
	}

	@Test
	public void fourViewsFillSlotFromListAndBackSavesOneView() throws Exception {
		Phone.Setup();
		// Two root cameras; the second one is row 1.
		AcLiveList list = LiveList("13800000001", "门口", "C1", "楼道", "C2");
		AcLive live = Open(list, 0);
		// The second slot's layout is visible on first open, so several views are shown at once.
		assertEquals(View.VISIBLE, live.findViewById(R.id.LinearLayout_Image1).getVisibility());
		// The first tap selects the empty slot, the second opens the list to fill it.
		Touch(live.mImageView[1], MotionEvent.ACTION_DOWN);
		// Record, share and a tree reload leave the empty slot alone.
		live.findViewById(R.id.btnRecord).performClick();
		live.findViewById(R.id.btnAuth).performClick();
		live.sendBroadcast(new Intent("com.zenviRen.sendMsg"));
		Phone.Settle();
		// None of the taps, record, share or broadcast started an activity while the selected slot
		// is empty.
		assertNull(shadowOf(live).getNextStartedActivity());
		Touch(live.mImageView[1], MotionEvent.ACTION_DOWN);
		Intent add = shadowOf(live).getNextStartedActivity();
		// Filling a slot starts AcLiveList with addDevice set; a row tap there ends with
		// RESULT_OK, which is checked next.
		assertTrue(add.getBooleanExtra("addDevice", false));
		AcLiveList pick = Robolectric.buildActivity(AcLiveList.class, add).setup().get();
		pick.getListView().performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// The result is delivered by hand. Slot 1 then plays the picked camera, and the title and
		// state follow that slot.
		shadowOf(live).receiveResult(add, Activity.RESULT_OK, null);
		Phone.Settle();
		assertEquals(1, live.mPlayerCore[1].GetPlayerState());
		assertEquals("楼道", ((TextView) live.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(live.GetDescription(1), State(live));
		// The second camera's snapshot and favourite are its own.
		File images = new File(Config.UserImageDir + "楼道");
		// Uses RecordTest.Delete to empty the camera's image folder, so the count below is exactly
		// 1.
		RecordTest.Delete(images);
		live.findViewById(R.id.btnSnap).performClick();
		assertEquals(1, images.listFiles().length);
		live.findViewById(R.id.btnFavorite).performClick();
		assertEquals("C2@楼道@true", live.getSharedPreferences(Utility.ToFileName(StreamData.ServerAddress,
				StreamData.UserName, StreamData.Password), 0).getString("楼道", null));
		// Help here hides slot 0's layout, leaving a single view of slot 1.
		live.findViewById(R.id.btnHelp).performClick();
		assertEquals(View.GONE, live.findViewById(R.id.LinearLayout_Image0).getVisibility());
		live.findViewById(R.id.btnBack).performClick();
		Phone.Settle();
		// Back saves isOne in the config file and stops both players, which then report state 2.
		assertTrue(Utility.ReadLocalBoolean(live, StreamData.configfile, "isOne"));
		assertEquals(2, live.mPlayerCore[0].GetPlayerState());
		assertEquals(2, live.mPlayerCore[1].GetPlayerState());
		// Opened again, live view comes back in one view.
		live = Open(list, 0);
		assertEquals(View.GONE, live.findViewById(R.id.LinearLayout_Image1).getVisibility());
		assertNotEquals(View.GONE, live.findViewById(R.id.LinearLayout_Image0).getVisibility());
	}
}
