package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Alarms: the menu's alarm row → AcAlarmList → AcAlarmSetting; arm, reopen, disarm, refusals. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	static final String OWNER = "13700000001", FRIEND = "13700000002", PWD = "123456";

	/** The owner logged in with one camera "大门"; its device id. */
	private static String Camera() {
		Phone.Account(OWNER, PWD);
		Phone.Login(OWNER, PWD);
		String id = CommonData.AddDevNodeLine(null, "大门", StreamData.HKS_NPC_D_MON_VENDOR_ID_HZHK,
				"192.168.1.20", 8000, "admin", "admin", 1, 0);
		CommonData.GetDataFromServer();
		StreamData.mContext = RuntimeEnvironment.getApplication();
		return id;
	}

	/** The main menu's alarm row. */
	private static AcAlarmList AlarmList() {
		AcMainCategory menu = Robolectric.buildActivity(AcMainCategory.class).setup().get();
		((ListView) menu.findViewById(R.id.lv)).performItemClick(null, 7, 7);
		return Robolectric.buildActivity(AcAlarmList.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** Taps the camera and opens the setting screen with its setup loaded. */
	private static AcAlarmSetting Setting(AcAlarmList list) throws Exception {
		((ListView) list.findViewById(R.id.lvLive)).performItemClick(null, 0, 0);
		AcAlarmSetting s = Robolectric.buildActivity(AcAlarmSetting.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		Phone.Settle();
		return s;
	}

	private static CheckBox Cb(AcAlarmSetting s, int i) {
		return (CheckBox) s.findViewById(s.cbId[i]);
	}

	private static String Submit(AcAlarmSetting s) throws Exception {
		s.findViewById(R.id.btn_setting).performClick();
		Phone.Settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list after a reload of the tree (its receiver rebuilds it). */
	private static boolean Armed(AcAlarmList list) throws Exception {
		CommonData.GetDataFromServer();
		Phone.Settle();
		return list.list.get(0).IsAlarm();
	}

	@Test
	public void armTwoTypesWithNumberAndLinkageThenReopenAndDisarm() throws Exception {
		Phone.Setup();
		Camera();
		AcAlarmList list = AlarmList();
		assertEquals(1, ((ListView) list.findViewById(R.id.lvLive)).getCount());
		assertFalse(list.list.get(0).IsAlarm());
		AcAlarmSetting s = Setting(list);
		Cb(s, 0).performClick();
		Cb(s, 3).performClick();
		Cb(s, 5).performClick();
		((EditText) s.findViewById(R.id.et1)).setText("13811112222");
		assertEquals(s.getString(R.string.set_ok), Submit(s));
		assertTrue(s.isFinishing());
		assertTrue(Armed(list));

		s = Setting(list);
		boolean[] want = { true, false, false, true, false, true };
		for (int i = 0; i < 6; i++)
			assertEquals(want[i], Cb(s, i).isChecked());
		assertEquals("13811112222", ((EditText) s.findViewById(R.id.et1)).getText().toString());

		Cb(s, 0).performClick();
		Cb(s, 3).performClick();
		assertEquals(s.getString(R.string.set_ok), Submit(s));
		assertFalse(Armed(list));
		s = Setting(list);
		assertFalse(Cb(s, 0).isChecked());
		assertFalse(Cb(s, 5).isChecked());
	}

	@Test
	public void armRefusesNoNumberAndASharedCameraWithoutTheArmingRight() throws Exception {
		Phone.Setup();
		Phone.Account(FRIEND, PWD);
		String id = Camera();
		AcAlarmSetting s = Setting(AlarmList());
		Cb(s, 1).performClick();
		s.findViewById(R.id.btn_setting).performClick();
		Phone.Settle();
		assertEquals(s.getString(R.string.write_phone_num),
				((EditText) s.findViewById(R.id.et1)).getError().toString());
		assertFalse(s.isFinishing());
		assertEquals(0, CommonData.GetAlarm(id).bIfSetAlarm);

		assertEquals(1, CommonData.playerclient.EMPDevEmpower(id, "101,102,103", FRIEND));
		Phone.Login(FRIEND, PWD);
		AcAlarmList list = AlarmList();
		((ListView) list.findViewById(R.id.lvLive)).performItemClick(null, 0, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals(s.getString(R.string.no_right_alarm),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
