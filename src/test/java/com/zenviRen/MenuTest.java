/*
 * Logs a fresh account into the main menu and drives it: each row's caption and the activity it
 * starts, the help screen and its Back button, and the option screen's password change. Menu
 * always runs Phone.Setup before registering and logging in, so each test starts from a reset
 * platform and shared state. The password test checks that each refused input leaves the same
 * latest dialog, then that the platform accepts only the new password.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu, help and changing the account password. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * One account number used by every test in this class.
	 */
	static final String PHONE = "13900000007";

	/** The main menu that a login opens. */
	static AcMainCategory Menu(String password) throws Exception {
		Phone.Setup();
		Phone.Account(PHONE, password);
		return Phone.Login(PHONE, password);
	}

	@Test
	public void rowsOpenTheirScreensInOrder() throws Exception {
		// Each entry pairs a caption's string resource with the activity class the tap must start;
		// the array index is the list position.
		Object[][] rows = { { R.string.main_category_live, AcLiveList.class },
				{ R.string.main_category_dvr_list, AcPlayNodeList.class },
				{ R.string.main_category_video, AcMediaList.class },
				{ R.string.main_category_image, AcMediaList.class },
				{ R.string.main_category_record, AcRecordList.class },
				{ R.string.download_manager, AcDownFileManager.class },
				{ R.string.main_category_option, AcOption.class },
				{ R.string.main_alarm_option, AcAlarmList.class },
				{ R.string.main_category_help, AcLiveHelp.class },
				{ R.string.main_category_about, AcAbout.class } };
		AcMainCategory menu = Menu("111111");
		ListView lv = (ListView) menu.findViewById(R.id.lv);
		assertEquals(rows.length, lv.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			TextView tv = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv);
			assertEquals(menu.getString((Integer) rows[i][0]), tv.getText().toString());
			// performItemClick with a null view still fires the list's item listener;
			// getNextStartedActivity takes that intent off the queue, so each pass sees only its
			// own row's start.
			lv.performItemClick(null, i, 0);
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(((Class<?>) rows[i][1]).getName(), intent.getComponent().getClassName());
			// Rows 2 and 3 both open AcMediaList; with the default true, a missing isImage extra
			// would pass for row 3 but fail for row 2.
			if (i == 2 || i == 3)
				assertEquals(i == 3, intent.getBooleanExtra("isImage", true));
		}
	}

	@Test
	public void helpOpensFromMenuAndGoesBack() throws Exception {
		AcMainCategory menu = Menu("111111");
		((ListView) menu.findViewById(R.id.lv)).performItemClick(null, 8, 0);
		// Opening help must not finish the menu, so Back in help returns to it.
		assertFalse(menu.isFinishing());
		AcLiveHelp help = Robolectric.buildActivity(AcLiveHelp.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		// The help text is loaded into the WebView tv2 as data with a base URL; the check looks
		// for one phrase rather than the whole page.
		assertTrue(shadowOf((WebView) help.findViewById(R.id.tv2)).getLastLoadDataWithBaseURL().data.contains("实时视频"));
		help.findViewById(R.id.btnBack).performClick();
		assertTrue(help.isFinishing());
	}

	/**
	 * Fills the three password fields and presses Save; any of them may be empty to provoke a
	 * refusal.
	 */
	static void Save(AcOption a, String old, String pwd, String confirm) {
		((EditText) a.findViewById(R.id.txtOldPassword)).setText(old);
		((EditText) a.findViewById(R.id.txtNewPassword)).setText(pwd);
		((EditText) a.findViewById(R.id.txtConfirm)).setText(confirm);
		a.findViewById(R.id.btnSave).performClick();
	}

	@Test
	public void passwordChangeRefusesBadInputAndLogsInWithNew() throws Exception {
		AcMainCategory menu = Menu("111111");
		((ListView) menu.findViewById(R.id.lv)).performItemClick(null, 6, 0);
		AcOption option = Robolectric.buildActivity(AcOption.class, shadowOf(menu).getNextStartedActivity()).setup()
				.get();
		// Each entry gives old, new and confirm texts and the expected toast, from an empty old
		// password through a wrong old password to a mismatched confirmation.
		Object[][] refused = { { "", "", "", R.string.enter_old },
				{ "111111", "", "", R.string.enter_new },
				{ "111111", "222222", "", R.string.enter_confirm },
				{ "123456", "222222", "222222", R.string.password_error },
				{ "111111", "222222", "333333", R.string.different_password } };
		// The latest dialog before any save; a refusal that opened a new dialog would show up as a
		// different latest dialog.
		Dialog login = ShadowDialog.getLatestDialog();
		for (Object[] r : refused) {
			Save(option, (String) r[0], (String) r[1], (String) r[2]);
			assertEquals(option.getString((Integer) r[3]), ShadowToast.getTextOfLatestToast());
			assertEquals(login, ShadowDialog.getLatestDialog());
		}

		Save(option, "111111", "222222", "222222");
		// Settle lets background work and the posted toast finish before the success message is
		// read.
		Phone.Settle();
		assertEquals(option.getString(R.string.modify_pwd_ok), ShadowToast.getTextOfLatestToast());
		CommonData.InitClientPlayer("127.0.0.1", 8300, PHONE, "222222", null);
		assertTrue(CommonData.playerclient.LoginEx() > 0);
		CommonData.InitClientPlayer("127.0.0.1", 8300, PHONE, "111111", null);
		assertTrue(CommonData.playerclient.LoginEx() <= 0);
	}
}
