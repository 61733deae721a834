/*
 * Builds real JPEG files in the user image and video folders, opens the main menu's video or image
 * row after a login, and checks what MediaAdapter.list holds, which intent a tapped row starts,
 * and how edit mode deletes a checked file. List prepares every test the same way: it wipes both
 * folders, saves a fixed set of files, logs in and settles, so the counts asserted later depend on
 * exactly those saves. The last test instead blocks the video folder with a plain file to drive
 * the failure path.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The phone's own pictures and videos: the lists of the main menu's video and image rows. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/** Files as live view keeps them: a sub-folder per camera route. */
	static File Save(String dir, String name) throws Exception {
		// dir is joined by plain concatenation, so it has to end with a separator; mkdirs makes
		// the route folder first, otherwise FileOutputStream would fail on the missing parent.
		File f = new File(dir + "home/cam/" + name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// A 320 by 240 solid bitmap compressed as JPEG at quality 90 gives a decodable image,
		// which the image list needs to build a thumbnail.
		Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366cc);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	static Activity List(int row) throws Exception {
		Phone.Setup();
		RecordTest.Delete(new File(Config.UserImageDir));
		RecordTest.Delete(new File(Config.UserVideoDir));
		Save(Config.UserImageDir, "20240305080000000.jpeg");
		Save(Config.UserImageDir, "20240305090000000.jpeg");
		// The video folder gets an MP4 and a JPEG with the same stem; the video test expects one
		// entry out of these two files, the MP4.
		Save(Config.UserVideoDir, "20240305080000000.MP4");
		Save(Config.UserVideoDir, "20240305080000000.jpeg");
		Phone.Account("13800000001", "pw1");
		// Row 3 of the menu is the image list and row 2 the video list, the same order MenuTest
		// checks.
		Activity media = RecordTest.Open(Phone.Login("13800000001", "pw1"), R.id.lv, row);
		// Settle lets the list's loading finish before the caller reads MediaAdapter.list.
		Phone.Settle();
		return media;
	}

	static Intent Tap(Activity media, int position) {
		((ListView) media.findViewById(R.id.list)).performItemClick(null, position, 0);
		// Null when the tap started nothing; callers read the action and type straight away.
		return shadowOf(media).getNextStartedActivity();
	}

	@Test
	public void imagesShowThumbnailsOpenAndDelete() throws Exception {
		Activity media = List(3);
		assertEquals(2, MediaAdapter.list.size());
		MediaListItem first = MediaAdapter.list.get(0);
		assertEquals("20240305080000000.jpeg", first.description);
		// The 320-pixel-wide source comes back as a 50-pixel-wide thumbnail.
		assertEquals(50, first.bmp.getWidth());
		Intent view = Tap(media, 0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(first.fileName, view.getData().getPath());

		media.findViewById(R.id.btnEdit).performClick();
		ListView lv = (ListView) media.findViewById(R.id.list);
		// A null convertView builds a fresh row, so the click on its checkbox only counts if it
		// marks entry 0 in the adapter's own state.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.cbDelete).performClick();
		media.findViewById(R.id.btnDeleteSome).performClick();
		// After the delete one row remains: the first file is gone from disk, while the entry now
		// at index 0 still exists.
		assertEquals(1, lv.getAdapter().getCount());
		assertFalse(new File(first.fileName).exists());
		assertTrue(new File(MediaAdapter.list.get(0).fileName).exists());
	}

	@Test
	public void videosListRecordingsAndOpen() throws Exception {
		Activity media = List(2);
		assertEquals(1, MediaAdapter.list.size());
		assertEquals("20240305080000000.MP4", MediaAdapter.list.get(0).description);
		Intent view = Tap(media, 0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
	}

	@Test
	public void noVideoFolderLeavesNothingToEdit() throws Exception {
		Phone.Setup();
		File videos = new File(Config.UserVideoDir);
		RecordTest.Delete(videos);
		// A file where the folder should be, so the folder cannot be made.
		videos.getParentFile().mkdirs();
		videos.createNewFile();
		try {
			Phone.Account("13800000001", "pw1");
			Activity media = RecordTest.Open(Phone.Login("13800000001", "pw1"), R.id.lv, 2);
			Phone.Settle();
			// With no video folder the list shows this toast, and with nothing listed the edit
			// button must not reveal the delete button.
			assertEquals("无法创建访问SD卡内容", ShadowToast.getTextOfLatestToast());
			media.findViewById(R.id.btnEdit).performClick();
			assertEquals(View.GONE, media.findViewById(R.id.btnDeleteSome).getVisibility());
		} finally {
			// Removes the blocking file even when an assertion fails, so later tests can make the
			// folder again.
			videos.delete();
		}
	}
}
