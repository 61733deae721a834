/*
 * Robolectric tests that drive the alarm screens as a user would. Each next activity is rebuilt
 * from the intent the previous screen actually started. The list is paused and resumed around the
 * setting screen, so its row state is checked only after it is back in front.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Alarms: the menu's alarm row → AcAlarmList → AcAlarmSetting; arm, reopen, disarm, refusals. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/**
	 * The account names are phone numbers, and both accounts use PWD.
	 */
	static final String OWNER = "13700000001", FRIEND = "13700000002", PWD = "123456";

	/** The owner's account with one camera "大门" on the platform; its device id. */
	private static String Camera() {
		Phone.Account(OWNER, PWD);
		// Returns the id the platform gives the new camera; later checks pass it to GetAlarm and
		// to the share call.
		return CommonData.AddDevNodeLine(null, "大门", StreamData.HKS_NPC_D_MON_VENDOR_ID_HZHK,
				"192.168.1.20", 8000, "admin", "admin", 1, 0);
	}

	/** The main menu's alarm row. */
	private static ActivityController<AcAlarmList> AlarmList(AcMainCategory menu) {
		((ListView) menu.findViewById(R.id.lv)).performItemClick(null, 7, 7);
		// The click above at position 7 is the alarm row. The list is built from the intent the
		// menu really started.
		return Robolectric.buildActivity(AcAlarmList.class, shadowOf(menu).getNextStartedActivity()).setup();
	}

	/** Taps the camera: the list goes behind the setting screen, which loads the setup. */
	private static AcAlarmSetting Setting(ActivityController<AcAlarmList> list) throws Exception {
		((ListView) list.get().findViewById(R.id.lvLive)).performItemClick(null, 0, 0);
		// Pausing the list mirrors it going behind the setting screen; Submit resumes it
		// afterwards.
		list.pause();
		AcAlarmSetting s = Robolectric.buildActivity(AcAlarmSetting.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		Phone.Settle();
		return s;
	}

	private static CheckBox Cb(AcAlarmSetting s, int i) {
		// cbId holds the setting screen's check box ids in order, which the tests index 0 to 5.
		return (CheckBox) s.findViewById(s.cbId[i]);
	}

	/** Submits; the setting screen closes and the list comes back to the front. */
	private static String Submit(AcAlarmSetting s, ActivityController<AcAlarmList> list) throws Exception {
		s.findViewById(R.id.btn_setting).performClick();
		Phone.Settle();
		// The screen must finish before the list resumes, matching the real order.
		assertTrue(s.isFinishing());
		list.resume();
		Phone.Settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether the list's row shows the camera armed. */
	private static boolean Armed(AcAlarmList list) {
		ListView lv = (ListView) list.findViewById(R.id.lvLive);
		View row = lv.getAdapter().getView(0, null, lv);
		// The armed state is told apart by the camera icon's background resource, read from a
		// freshly built row.
		return shadowOf(((ImageView) row.findViewById(R.id.imgCamera)).getBackground())
				.getCreatedFromResId() == R.drawable.camera_cloud_defence;
	}

	@Test
	public void armTwoTypesWithNumberAndLinkageThenReopenAndDisarm() throws Exception {
		Phone.Setup();
		Camera();
		AcMainCategory menu = Phone.Login(OWNER, PWD);
		ActivityController<AcAlarmList> list = AlarmList(menu);
		assertEquals(1, ((ListView) list.get().findViewById(R.id.lvLive)).getCount());
		assertFalse(Armed(list.get()));
		AcAlarmSetting s = Setting(list);
		Cb(s, 0).performClick();
		Cb(s, 3).performClick();
		Cb(s, 5).performClick();
		((EditText) s.findViewById(R.id.et1)).setText("13811112222");
		assertEquals(s.getString(R.string.set_ok), Submit(s, list));
		assertTrue(Armed(list.get()));
		// A new list opened from the menu shows the same state, so arming was saved and not just
		// drawn.
		assertTrue(Armed(AlarmList(menu).get()));

		s = Setting(list);
		// Boxes 0, 3 and 5 come back checked, exactly as they were set before.
		boolean[] want = { true, false, false, true, false, true };
		for (int i = 0; i < 6; i++)
			assertEquals(want[i], Cb(s, i).isChecked());
		assertEquals("13811112222", ((EditText) s.findViewById(R.id.et1)).getText().toString());

		Cb(s, 0).performClick();
		Cb(s, 3).performClick();
		// Unchecking boxes 0 and 3 disarms the camera even though box 5 is still checked.
		assertEquals(s.getString(R.string.set_ok), Submit(s, list));
		assertFalse(Armed(list.get()));
		assertFalse(Armed(AlarmList(menu).get()));
		s = Setting(list);
		assertFalse(Cb(s, 0).isChecked());
		// Box 5 is not kept once nothing is armed.
		assertFalse(Cb(s, 5).isChecked());
	}

	@Test
	public void armRefusesNoNumberAndASharedCameraWithoutTheArmingRight() throws Exception {
		Phone.Setup();
		Phone.Account(FRIEND, PWD);
		String id = Camera();
		// Shares the camera with FRIEND under these rights; the later refusal shows they do not
		// include arming.
		assertEquals(1, CommonData.playerclient.EMPDevEmpower(id, "101,102,103", FRIEND));
		AcAlarmSetting s = Setting(AlarmList(Phone.Login(OWNER, PWD)));
		// Box 1 is checked, but et1 is left empty.
		Cb(s, 1).performClick();
		s.findViewById(R.id.btn_setting).performClick();
		Phone.Settle();
		// The missing number is reported on the field itself, and the screen stays open.
		assertEquals(s.getString(R.string.write_phone_num),
				((EditText) s.findViewById(R.id.et1)).getError().toString());
		assertFalse(s.isFinishing());
		// The platform's alarm record still says the alarm is not set.
		assertEquals(0, CommonData.GetAlarm(id).bIfSetAlarm);

		AcAlarmList list = AlarmList(Phone.Login(FRIEND, PWD)).get();
		((ListView) list.findViewById(R.id.lvLive)).performItemClick(null, 0, 0);
		// FRIEND's tap starts no screen and shows a dialog instead.
		assertNull(shadowOf(list).getNextStartedActivity());
		// s serves here only for the string lookup.
		assertEquals(s.getString(R.string.no_right_alarm),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
