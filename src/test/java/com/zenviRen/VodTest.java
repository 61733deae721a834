package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VOD list (AcVodList, started directly as the manifest allows) and its player (AcVod). */
@RunWith(RobolectricTestRunner.class)
public class VodTest {
	static final String PHONE = "13600000001", PWD = "123456";

	/** Logs in; a directory "一楼" holding camera "走廊", and camera "大门" at the root. */
	private static PlayNode Tree() {
		Phone.Account(PHONE, PWD);
		Phone.Login(PHONE, PWD);
		CommonData.AddDirectory(null, "一楼");
		CommonData.GetDataFromServer();
		PlayNode dir = CommonData.NodeList.get(0);
		Add(dir, "走廊");
		Add(null, "大门");
		CommonData.GetDataFromServer();
		return dir;
	}

	private static void Add(PlayNode dir, String name) {
		CommonData.AddDevNodeLine(dir == null ? null : dir.node, name, StreamData.HKS_NPC_D_MON_VENDOR_ID_HZHK,
				"192.168.1.30", 8000, "admin", "admin", 1, 0);
	}

	private static String Rows(ListView lv) {
		String s = "";
		for (int i = 0; i < lv.getCount(); i++)
			s += (i == 0 ? "" : ",") + lv.getAdapter().getItem(i);
		return s;
	}

	@Test
	public void topLevelThenDirectoryThenCameraPlaysInVod() throws Exception {
		Phone.Setup();
		Tree();
		AcVodList vod = Robolectric.buildActivity(AcVodList.class).setup().get();
		ListView lv = vod.getListView();
		assertEquals("一楼,大门", Rows(lv));
		lv.performItemClick(null, 0, 0);
		assertEquals("走廊", Rows(lv));
		lv.performItemClick(null, 0, 0);
		AcVod player = Robolectric.buildActivity(AcVod.class, shadowOf(vod).getNextStartedActivity()).setup().get();
		Phone.Settle();
		assertEquals("走廊", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(player.getString(R.string.playing),
				((TextView) player.findViewById(R.id.tvState)).getText().toString());
		player.findViewById(R.id.btnBack).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void listFollowsTheTreeAfterAChange() throws Exception {
		Phone.Setup();
		PlayNode dir = Tree();
		Add(dir, "楼梯");
		CommonData.GetDataFromServer();
		AcVodList vod = Robolectric.buildActivity(AcVodList.class).setup().get();
		vod.getListView().performItemClick(null, 0, 0);
		assertEquals("走廊,楼梯", Rows(vod.getListView()));
	}
}
