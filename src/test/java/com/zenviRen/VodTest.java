/*
 * Walks the VOD list under Robolectric: after storing an account, a directory with one camera, a
 * root camera and two URL nodes, it checks the root rows, that both URL rows are refused without
 * starting anything, that opening the directory shows its camera, and that the camera's player
 * shows its name and an image and closes on back.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The VOD list (AcVodList, started directly as the manifest allows) and its player (AcVod). */
@RunWith(RobolectricTestRunner.class)
public class VodTest {
	static final String PHONE = "13600000001", PWD = "123456";

	/**
	 * A null dir adds the camera at the root; otherwise it goes under that node's entry, always
	 * with the same LAN address, port and credentials.
	 */
	private static void Add(PlayNode dir, String name) {
		CommonData.AddDevNodeLine(dir == null ? null : dir.node, name, StreamData.HKS_NPC_D_MON_VENDOR_ID_HZHK,
				"192.168.1.30", 8000, "admin", "admin", 1, 0);
	}

	/**
	 * Joins the adapter items' strings in row order with commas, so one assertion can compare the
	 * whole list; an empty list gives an empty string.
	 */
	private static String Rows(ListView lv) {
		String s = "";
		for (int i = 0; i < lv.getCount(); i++)
			s += (i == 0 ? "" : ",") + lv.getAdapter().getItem(i);
		return s;
	}

	@Test
	public void refusedAddressThenDirectoryThenCameraPlaysInVod() throws Exception {
		Phone.Setup();
		Phone.Account(PHONE, PWD);
		CommonData.AddDirectory(null, "一楼");
		Add(CommonData.NodeList.get(0), "走廊");
		Add(null, "大门");
		CommonData.AddDevNodeOWSP(null, "外网", "http://cam.example/live", 0);
		CommonData.AddDevNodeOWSP(null, "外链", "rtmp://cam.example/live", 0);
		Phone.Login(PHONE, PWD);
		AcVodList vod = Robolectric.buildActivity(AcVodList.class).setup().get();
		ListView lv = vod.getListView();
		// Only root rows, in the order they were added: the camera inside the directory is not
		// listed until the directory is opened.
		assertEquals("一楼,大门,外网,外链", Rows(lv));
		// Row 2 is the http node; the alert and the missing intent together show the click was
		// refused.
		lv.performItemClick(null, 2, 2);
		assertEquals("不支持的格式!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(vod).getNextStartedActivity());
		// Another scheme than rtsp, rmsp or http is refused too.
		lv.performItemClick(null, 3, 3);
		assertNull(shadowOf(vod).getNextStartedActivity());
		// Opening the directory replaces the rows with its one child, so that camera is now at
		// position 0 and the next click plays it.
		lv.performItemClick(null, 0, 0);
		assertEquals("走廊", Rows(lv));
		lv.performItemClick(null, 0, 0);
		Intent play = shadowOf(vod).getNextStartedActivity();
		assertEquals(AcVod.class.getName(), play.getComponent().getClassName());
		AcVod player = Robolectric.buildActivity(AcVod.class, play).setup().get();
		Phone.Settle();
		assertEquals("走廊", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
		assertNotNull(((ImageView) player.findViewById(R.id.imageview)).getDrawable());
		player.findViewById(R.id.btnBack).performClick();
		assertTrue(player.isFinishing());
	}
}
